/*
 * Routes a publish request for one site. A Parceler-wrapped site arrives under EXTRA_SITE, and the
 * activity either hands it straight to the web publish page or first shows the phone fragment. In
 * the second case it hands off once that fragment reports any action event. Each hand-off finishes
 * this activity, so it is not left behind the web page.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.UpdatePhoneFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

/**
 * Entry point for publishing. A user with a phone number goes straight to the web publish page,
 * and anyone else first binds one (UpdatePhoneFragment).
 */
public class SitePublishFreightActivity extends BaseFragmentActivity implements ActionFragment.ActionListener {
    /**
     * Key shared by launch and onCreate.
     */
    public static final String EXTRA_SITE = "site";
    public Site site;

    public static void launch(Context context, Site site) {
        Intent intent = new Intent();
        intent.setClass(context, SitePublishFreightActivity.class);
        intent.putExtra(EXTRA_SITE, Parcels.wrap(site));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_site_publish);
        site = Parcels.unwrap(this.getIntent().getParcelableExtra(EXTRA_SITE));

        setupToolbar();

        // Runs only on first creation: after recreation the fragment manager restores the added
        // fragment, and running this again would add a second copy or reopen the web page.
        if (savedInstanceState == null) {
            initContent();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActionBarUtil.initActionBar(this, toolbar);
        ActionBarUtil.updateActionBar(this, 0);
    }

    private void initContent() {
        // 检查是否已经绑定了手机号码
        if (hasPhone()) {
            openPublishPage();
        } else {
            findTopFragment();
        }
    }

    private boolean hasPhone() {
        User user = RalviDor.getInstance().getAccountManager().getActiveAccount();
        String phone = user.getPhone();
        // An empty string counts as no phone; the active account and its phone value must not be
        // null.
        return ! phone.isEmpty();
    }

    public void findTopFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The same slide animations are used for enter, exit and the back-stack pop pair.
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right,
                R.anim.slide_in_from_right, R.anim.slide_out_from_right)
            .add(R.id.container, UpdatePhoneFragment.newInstance())
            .commit();
    }

    public void openPublishPage() {
        // Host from the app.server system property when set, otherwise the default.
        String publishUrl = System.getProperty("app.server", "http://www.sitebuilder.example") + "/mobile/site-publish";
        WebServiceActivity.launch(this, site, publishUrl);
        finish();
    }

    @Override
    public void onActionEvent(String eventType, Object data) {
        finish();
        openPublishPage();
    }
}
