/*
 * Site configuration shell that hosts SiteConfigFragment for a Site passed as a Parcel extra, plus
 * an optional "tempId" string. The fragment is added only on a fresh start, since the fragment
 * manager restores it after recreation. Code that calls onActionEvent with the
 * "update_actionbar_type" action can change the toolbar type at run time.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.fragment.SiteConfigFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class SiteConfigActivity extends BaseFragmentActivity {

    Toolbar toolbar;

    Site site;
    /**
     * Stays null unless the launching intent carries a "tempId" string; a null value is passed
     * unchanged to SiteConfigFragment.newInstance.
     */
    String tempId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_site_config);
        // 通过参数传进来的
        site = Parcels.unwrap(getIntent().getParcelableExtra("site"));
        if (getIntent().getStringExtra("tempId") != null) {
            tempId = getIntent().getStringExtra("tempId");
        }

        initToolbar();
        if (savedInstanceState == null) {
            showSiteConfigFragment();
        }
    }

    private void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void showSiteConfigFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_left, R.anim.slide_in_from_left, R.anim.slide_out_from_right)
                .add(R.id.container, SiteConfigFragment.newInstance(site, tempId), SiteConfigFragment.class.getName())
                .addToBackStack(SiteConfigFragment.class.getName())
                .commit();
    }

    @Override
    public void onActionEvent(String action, Object data) {
        // Only "update_actionbar_type" is handled; every other action is ignored.
        switch (action) {
            case "update_actionbar_type": {
                setActionBarType(data);
                break;
            }
            default:
                break;
        }
    }

    private void setActionBarType(Object value) {
        // The cast unboxes an Integer. Any other data type throws ClassCastException and null
        // throws NullPointerException; for example, passing 2 works but passing "2" fails.
        int type = (int) value;
        ActionBarUtil.updateActionBar(this, type);
    }


}
