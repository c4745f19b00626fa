/*
 * Settings screen that shows the app version and cache size and offers rows to share the app,
 * clear the cache, open a network test and log out. onCreateView inflates the layout, finds the
 * views and binds data; onViewCreated then attaches the click listeners, after the view fields
 * have been assigned. Cache size is computed off the main thread by an AsyncTask and written in
 * onPostExecute, and clearing the cache recomputes it. A loading dialog opened from the share
 * window is dismissed in onStop if still showing.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.LoginActivity;
import com.ralvidor.apps.sitemanager.activity.NetTestActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.FileUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.ralvidor.apps.sitemanager.widget.ShareWindow;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.User;

import org.parceler.Parcels;

public class SettingsFragment extends BaseFragment {
    /**
     * Arguments key under which newInstance stores the wrapped User and onCreate reads it.
     */
    private static final String ARG_CURRENT_USER = "currentUser";
    private TextView tvCacheSize;
    private RelativeLayout rlClearCache;
    private RelativeLayout rlShareApp;
    private RelativeLayout rlTestNet;
    private TextView tvVersion;
    private TextView btLogout;
    /**
     * Created anew each time the share window's "other" action is clicked; onStop dismisses it if
     * it is still showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Unwrapped in onCreate; stays null when the fragment has no arguments.
     */
    private User currentUser;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param currentUser 登录的用户的信息.
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance(User currentUser) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CURRENT_USER, Parcels.wrap(currentUser));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise a
     * ClassCastException naming the activity is thrown at attach time instead of at first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentUser = Parcels.unwrap(getArguments().getParcelable(ARG_CURRENT_USER));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initUI must run before bindData, because bindData reads tvVersion and tvCacheSize, which
        // initUI assigns.
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        initUI(rootView);
        bindData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here, after onCreateView has assigned every view field they use.
        setUpListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop keeps a dialog opened from the share window from staying up after the
        // screen is no longer visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActionBack() {
        getActivity().finish();
    }

    private void initUI(View rootView) {
        //ActionBar（ToolBar）
        ActionBarUtil.updateActionBar(getActivity(), 0);

        rlClearCache = (RelativeLayout) rootView.findViewById(R.id.rl_setting_fragment_clear_cache);
        rlShareApp = (RelativeLayout) rootView.findViewById(R.id.rl_setting_fragment_share_app);
        rlTestNet = (RelativeLayout) rootView.findViewById(R.id.rl_setting_fragment_test_net);
        tvCacheSize = (TextView) rootView.findViewById(R.id.cache_size);
        tvVersion = (TextView) rootView.findViewById(R.id.version);
        btLogout = (TextView) rootView.findViewById(R.id.bt_log_out);
    }

    private void bindData() {
        //版本号
        if (tvVersion != null) {
            // The version shows as "V " plus versionName, for example "V 2.1"; an empty name or a
            // NameNotFoundException leaves the label as laid out.
            try {
                PackageManager pm = getActivity().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
                String versionName = pi.versionName;
                if (!TextUtils.isEmpty(versionName)) {
                    tvVersion.setText("V " + versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        //缓存大小
        if (tvCacheSize != null) {
            // The size is computed in the background from the cache directory path passed to
            // execute, and the UI thread sets it; a null result leaves the label unchanged.
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    return params[0] != null ? FileUtil.getCacheSize(params[0]) : null;
                }

                @Override
                protected void onPostExecute(String rst) {
                    if (rst != null) {
                        tvCacheSize.setText(rst);
                    }
                }
            }.execute(FileUtil.getCacheDir(getActivity()).getAbsolutePath());
        }
    }

    private void setUpListener() {

        //share app
        rlShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWindow shareWindow = new ShareWindow(getActivity()) {
                    @Override
                    public void onShareToOtherActivityClick() {
                        loadingDialog = new LoadingDialog(getContext(), false);
                        loadingDialog.show();
                    }
                };
                shareWindow.show();
            }
        });

        //清除缓存
        rlClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs in the background; onPostExecute then recomputes the size, updates
                // the label and shows a success toast.
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        if (params[0] != null) {
                            FileUtil.clearCache(params[0]);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (tvCacheSize != null) {
                            // Unlike the first size lookup in bindData, this one runs on the UI
                            // thread inside onPostExecute.
                            tvCacheSize.setText(FileUtil.getCacheSize(FileUtil.getCacheDir(getActivity()).getAbsolutePath()));
                        }
                        ToastUtil.showMessage(getActivity(), "清除缓存成功", 0);
                    }
                }.execute(FileUtil.getCacheDir(getActivity()).getAbsolutePath());
            }
        });

        //测试网络
        rlTestNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NetTestActivity.class);
                // The server base comes from the system property app.server, or a built-in default
                // when it is unset, with "/time/" appended, and goes to the test screen as "url".
                intent.putExtra("url", System.getProperty("app.server", "http://arch.sitehost.example") + "/time/");
                startActivity(intent);
            }
        });

        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every activity in this task's affinity is finished before the SDK logout, and
                // the current activity is finished last.
                ActivityCompat.finishAffinity(getActivity());
                RalviDor.getInstance().logout();
                LoginActivity.newIntent(getActivity());
                getActivity().finish();
            }
        });
    }

    private void updateSiteMainActivityActionBar() {
        onFragmentInteractionListener.onFragmentInteraction("update_actionbar_type", "我");
    }

}
