/*
 * Settings screen shell: it applies the activity theme if needed, sets up the toolbar, reads a
 * User from the "user" Parcel extra and hosts a SettingsFragment built from it. The fragment is
 * added only on a fresh start, because after recreation the fragment manager restores it and
 * adding it again would stack a second copy.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.fragment.SettingsFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class SettingActivity extends BaseFragmentActivity {

    private User user;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_site_config);
        // 通过参数传进来的
        user = Parcels.unwrap(getIntent().getParcelableExtra("user"));
        initToolbar();
        if (savedInstanceState == null) {
            showSettingFragment();
        }
    }

    private void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void showSettingFragment() {
        // The transaction goes on the back stack. With default back handling, the first back press
        // pops the fragment with the reverse slide animation before the activity itself closes.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_left, R.anim.slide_in_from_left, R.anim.slide_out_from_right)
                .add(R.id.container, SettingsFragment.newInstance(user), SettingsFragment.class.getName())
                .addToBackStack(SettingsFragment.class.getName())
                .commit();
    }
}
