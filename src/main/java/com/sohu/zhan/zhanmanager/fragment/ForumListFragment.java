/*
 * Shows the forums of one site in a list with pull-to-refresh, and opens a detail or settings
 * screen from it. The site comes from the fragment arguments or the saved state and drives one
 * request, started once the activity is created and again on each pull. The response replaces the
 * contents of mForums in place, and the adapter is then told to redraw. A spinning footer marks
 * the first load and is removed by the first reply, success or failure. Between onResume and
 * onPause the fragment listens on the default EventBus for events that hide or show its add menu.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.ForumDetailActivity;
import com.sohu.zhan.zhanmanager.activity.ForumSettingActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.adapter.ForumListAdapter;
import com.sohu.zhan.zhanmanager.event.FragmentMenuEvent;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;
import com.sohu.zhan.zhanmanager.model.ForumBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.ForumNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ForumListFragment extends Fragment{
    /**
     * The site is stored under this key in the arguments, in the saved state and in the extras of
     * both Intents started here.
     */
    private static final String SITE_INFO = "site_info";
    /**
     * Set in onAttach and cleared in onDetach; both response handlers test it for null to tell
     * whether the fragment is still attached when a reply arrives.
     */
    private SitemainActivity mContext;
    private SiteBean mSite;
    private ListView mForumListView;
    private ForumListAdapter mForumAdapter;
    /**
     * Created once in onCreate and afterwards only cleared and refilled, never reassigned, so the
     * adapter and the detail Intent receive the same list object.
     */
    private ArrayList<ForumBean> mForums;
    private View mListFooterView;
    private AnimationDrawable mListFooterAnim;
    /**
     * Set true when a load starts; each handler clears it, and an attached handler also stops the
     * pull indicator.
     */
    private boolean mFlagPullToRefresh;
    private PullToRefreshLayout mPullToRefreshLayout;
    // 菜单是否隐藏
    private boolean mIsHide;

    /**
     * Puts the site into the arguments Bundle, which onCreate reads first before it falls back to
     * the saved state.
     */
    public static ForumListFragment newInstance(SiteBean site) {
        ForumListFragment fragment = new ForumListFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }
    public ForumListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the platform does not invoke this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
        } else {
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
        // The list exists before onCreateView runs, so the adapter is always built over a non-null
        // list.
        mForums = new ArrayList<ForumBean>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_list, container, false);
        // Inflated with the activity's inflater and no parent; onAttach has already set mContext
        // at this point in the fragment lifecycle.
        mListFooterView = mContext.getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        ImageView loadImg = (ImageView) mListFooterView.findViewById(R.id.list_footer_animation);
        mListFooterAnim = (AnimationDrawable) loadImg.getDrawable();
        assert mListFooterAnim != null;
        // The loading animation starts while the footer is built, before any request is sent.
        mListFooterAnim.start();
        assert view != null;
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        // Any child of the layout can start a pull, and each pull calls refreshRequest.
        // mOnRefreshListener is a field initializer, so it is already set when this runs.
        ActionBarPullToRefresh.from(mContext).allChildrenArePullable()
                .listener(mOnRefreshListener).setup(mPullToRefreshLayout);
        mForumListView = (ListView) view.findViewById(R.id.forum_listview);
        // The footer is added before setAdapter, which older platform versions require for
        // addFooterView to take effect.
        mForumListView.addFooterView(mListFooterView);
        mForumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until a load has put at least one forum in the list, for
                // example a tap on the loading footer.
                if (mForums != null && !mForums.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ForumDetailActivity.class);
                    intent.putExtra(SITE_INFO, mSite);
                    // The detail screen gets the full list plus the tapped position rather than a
                    // single forum; for the third row, select_index is 2.
                    intent.putParcelableArrayListExtra("forum_list", mForums);
                    intent.putExtra("select_index", position);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        mForumAdapter = new ForumListAdapter(mContext, mForums);
        mForumListView.setAdapter(mForumAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after the view exists, because the handlers touch the list
        // view, the footer and the pull layout.
        refreshRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration covers only the resumed period, so menu events posted while paused are not
        // delivered to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SitemainActivity; any other activity makes this cast throw
        // ClassCastException.
        mContext = (SitemainActivity) activity;
        mContext.onSectionAttached(4);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add action is inflated only when no event has asked to hide it; mIsHide starts
        // false, so the action is shown by default.
        if (!mIsHide) {
            inflater.inflate(R.menu.menu_stufflist_activity, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The add action opens the settings screen for the same site, with the same slide
            // transition used to open a forum.
            case R.id.action_stufflist_add:
                Intent intent = new Intent();
                intent.setClass(mContext, ForumSettingActivity.class);
                intent.putExtra(SITE_INFO, mSite);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void onEventMainThread(FragmentMenuEvent event) {
        // The drawer posts this from every menu build, so rebuilding on an unchanged flag would
        // never end.
        if (mIsHide == event.ismIsHide()) {
            return;
        }
        mIsHide = event.ismIsHide();
        // Below API 17 the flag is still stored but the menu is not invalidated here, so the
        // change appears the next time the menu is built.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.supportInvalidateOptionsMenu();
        }
    }

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            refreshRequest();
        }
    };

    private void refreshRequest() {
        // The flag tells the handler to stop the refresh indicator.
        mFlagPullToRefresh = true;
        getForums();
    }

    private void getForums() {

        // mSite must be non-null here, because its id selects which site's forums are fetched.
        ForumNetworkUtils.getForums(mSite.getmSiteId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.i(response.toString());
                // A reply that arrives after onDetach only resets the flag and touches no views.
                if (mContext == null) {
                    mFlagPullToRefresh = false;
                    return;
                }
                // Whichever reply arrives first removes the footer; on later refreshes the count
                // is 0 and the removal is skipped.
                if (mForumListView.getFooterViewsCount() != 0) {
                    mForumListView.removeFooterView(mListFooterView);
                }
                try {
                    // A ret of 0 means data holds a JSON array of forums; any other ret shows the
                    // server's msg text instead.
                    if (response.getInt("ret") == 0) {
                        ArrayList<ForumBean> forums = (ArrayList<ForumBean>) BaseJsonUtils
                                .parseArray(response.getString("data"), ForumBean.class);
                        // Every load replaces the list; old entries are cleared only on ret 0, so
                        // an error response keeps the list that was already shown.
                        mForums.clear();
                        mForums.addAll(forums);
                    } else {
                        SuperToastUtils.showToast(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the list keeps its old contents and
                    // the code below still runs.
                    e.printStackTrace();
                }
                // This runs after either branch, so a non-zero ret on an empty list shows two
                // toasts: the server's msg and then this empty-list notice.
                if (mForums.isEmpty()) {
                    SuperToastUtils.showToast(mContext, "论坛列表为空");
                }
                // The flag is reset before the indicator is stopped.
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
                // Called on every success, including a non-zero ret, so the list is redrawn from
                // whatever mForums now holds.
                mForumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                if (mContext == null) {
                    mFlagPullToRefresh = false;
                    return;
                }
                // A failure never calls notifyDataSetChanged and leaves mForums unchanged, so rows
                // from an earlier load stay on screen.
                SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                if (mForumListView.getFooterViewsCount() != 0) {
                    mForumListView.removeFooterView(mListFooterView);
                }
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
            }
        });
    }
}
