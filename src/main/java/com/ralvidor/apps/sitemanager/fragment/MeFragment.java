/*
 * Shows the phone number of the active account and opens the wallet or the settings screen when
 * its row is tapped. The account is read once, when the fragment object is created. That same
 * object is shown in the header and handed to settings.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.PocketActivity;
import com.ralvidor.apps.sitemanager.activity.SettingActivity;
import com.ralvidor.apps.sitemanager.activity.SiteMainActivity;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * 我的界面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener{

    RelativeLayout mLlAccount;
    RelativeLayout mLlWallet;
    RelativeLayout mLlSettings;
    TextView mTvAccount;
    /**
     * Read during construction, so an account change after that is not reflected until a new
     * instance is made.
     */
    User user = RalviDor.getInstance().getAccountManager().getActiveAccount();

    public static MeFragment newInstance() {
        MeFragment f = new MeFragment();
        return f;
    }

    public MeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_me,
                container, false);

        mLlAccount = (RelativeLayout) rootView.findViewById(R.id.ll_me_account);
        mLlWallet = (RelativeLayout) rootView.findViewById(R.id.ll_me_wallet);
        mLlSettings = (RelativeLayout) rootView.findViewById(R.id.ll_me_settings);
        mTvAccount = (TextView) rootView.findViewById(R.id.tv_me_account);

        mLlWallet.setOnClickListener(this);
        mLlSettings.setOnClickListener(this);

        // A missing phone shows as an empty label instead of null.
        mTvAccount.setText(user.getPhone() != null ? user.getPhone() : "");
        return rootView;
    }


    /**
     * 点击进入钱包activity
     */
    public void clickToWallet(){
        // The wallet opens only when the host is SiteMainActivity, since the site list comes from
        // that activity. With any other host, the tap does nothing.
        if (getActivity() instanceof SiteMainActivity) {
            SiteMainActivity activity = (SiteMainActivity) getActivity();
            // Cast to ArrayList so the list can be stored as a Serializable extra under "sites".
            ArrayList<Site> sites = (ArrayList<Site>) activity.sites;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("sites", sites);
            intent.setClass(getActivity(), PocketActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 进入设置界面
     */
    public void clickToSettings(){
        Intent intent = new Intent();
        intent.setClass(getActivity(),SettingActivity.class);
        // The account is wrapped with Parceler because the intent extra must be Parcelable.
        intent.putExtra("user", Parcels.wrap(user));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the wallet and settings rows have this listener, so other ids fall through.
        switch (v.getId()){
            case R.id.ll_me_wallet:
                clickToWallet();
                break;
            case R.id.ll_me_settings:
                clickToSettings();
                break;
            default:
                break;
        }
    }
}
