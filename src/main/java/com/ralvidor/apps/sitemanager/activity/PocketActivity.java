package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.PocketFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.PocketData;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import java.util.ArrayList;

/**
 * 钱包页面，可跳转到账户充值或站点充值
 */
public class PocketActivity extends BaseActivity implements ActionFragment.ActionListener {

    public static final String SITES_EXTRA = "sites";

    public static final String ACCOUNT_RECHARGE_TYPE = "accountRecharge";
    public static final String SITE_RECHARGE_TYPE = "siteRecharge";

    private ArrayList<Site> sites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_pocket);
        if (getIntent() != null) {
            sites = (ArrayList<Site>) getIntent().getSerializableExtra(SITES_EXTRA);
        }
        if (savedInstanceState == null) {
            // 避免旋转和其他情况下重新创建fragment
            getSupportFragmentManager().
                    beginTransaction().add(R.id.container, PocketFragment.newInstance(sites)).
                    commit();
        }
        setupToolbar();
    }

    @Override
    public void onActionMenu() {
        super.onActionMenu();
        startActivity(new Intent(this, BillDetailsActivity.class));
    }


    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActionBarUtil.initActionBar(this, toolbar, R.layout.actionbar_pocket);
        ActionBarUtil.updateActionBar(this, 9, "");
    }

    @Override
    public void onActionEvent(String action, Object data) {
        User user = RalviDor.getInstance().getAccountManager().getActiveAccount();
        String userId = String.valueOf(user.getUserId());
        Intent rechargeIntent = new Intent(this, RechargeActivity.class);

        switch (action) {
            case ACCOUNT_RECHARGE_TYPE:
                rechargeIntent.putExtra(RechargeActivity.EXTRA_CURRENT_TYPE, RechargeActivity.TYPE_DEFAULT);
                rechargeIntent.putExtra(RechargeActivity.EXTRA_ACCOUNT_NAME, user.getEmail());
                rechargeIntent.putExtra(RechargeActivity.EXTRA_USER_ID, userId);
                startActivity(rechargeIntent);
                break;
            case SITE_RECHARGE_TYPE:
                RechargeSelection rechargeSelection = (RechargeSelection) data;
                int i = rechargeSelection.position;
                Site site = rechargeSelection.pocketData.balanceItems.get(i).site;
                String totalBalance = String.valueOf(rechargeSelection.pocketData.total);

                rechargeIntent.putExtra(RechargeActivity.EXTRA_CURRENT_TYPE, RechargeActivity.PAY_TYPE_SITE);
                rechargeIntent.putExtra(RechargeActivity.EXTRA_USER_ID, userId);
                rechargeIntent.putExtra(RechargeActivity.EXTRA_SITE_ID, site.siteId);
                rechargeIntent.putExtra(RechargeActivity.EXTRA_ACCOUNT_NAME, site.siteName);
                rechargeIntent.putExtra(RechargeActivity.EXTRA_ACCOUNT_AVATAR_URL, site.logoUrl);
                rechargeIntent.putExtra(RechargeActivity.EXTRA_BALANCE, totalBalance);
                startActivity(rechargeIntent);
                break;
        }
    }


    public static class RechargeSelection {
        PocketData pocketData;
        int position;

        public RechargeSelection(PocketData pocketData, int i) {
            this.pocketData = pocketData;
            this.position = i;
        }
    }
}
