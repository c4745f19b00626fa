/*
 * Opens an activity that adds NewSiteFragment to its container and lets fragments change the
 * action bar style through the "update_actionbar_type" action. start() launches it from any
 * Context with a plain explicit intent and no extras.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Window;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.fragment.ChooseTemplateFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.Template;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class NewSiteActivity extends BaseFragmentActivity {

    Toolbar toolbar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewSiteActivity.class));
    }

    /**
     * A template already chosen: straight on to a new site's settings with it, as the preview's
     * "apply" does.
     */
    public static void newIntent(Activity activity, Template template) {
        Intent intent = new Intent(activity, SiteConfigActivity.class);
        intent.putExtra("site", Parcels.wrap(new Site()));
        intent.putExtra("tempId", template.templateID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_new_site);

        findTopFragment();
        initPlaceholder();
        if (savedInstanceState == null) {
            showSiteFragment();
        }
        initListeners();
    }

    private void findTopFragment() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void initPlaceholder() {
    }

    private void showSiteFragment() {
        // The fragment is added to the back stack, so the first back press pops it before the
        // activity itself is left.
        ChooseTemplateFragment siteFragment = ChooseTemplateFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, siteFragment, ChooseTemplateFragment.class.getName())
                .addToBackStack(ChooseTemplateFragment.class.getName())
                .commit();
    }

    private void initListeners() {

    }

    @Override
    public void onActionEvent(String action, Object data) {
        switch (action) {
            case "update_actionbar_type":
                updateActionBarType(data);
                break;
            default:
                break;
        }
    }

    private void updateActionBarType(Object data) {
        // Null selects type 0. Otherwise data must be a boxed Integer; for example, Integer 1
        // gives type 1, and any other type throws ClassCastException on the cast.
        if (data == null) {
            ActionBarUtil.updateActionBar(this, 0);
        } else {
            ActionBarUtil.updateActionBar(this, (int) data);
        }
    }

}
