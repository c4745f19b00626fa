/*
 * Hosts NavEditFragment for editing a navigation widget. The widget and its Site arrive as intent
 * extras, the fragment is added once on create, and edits come back through onActionEvent as
 * action strings. Update and delete actions change the widget's item list in place, and the back
 * action returns the whole widget to the caller under "nav". The Site is held in a public static
 * field, so every user of this class shares it until the next create replaces it.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.fragment.NavEditFragment;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.NavValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class NavEditActivity extends BaseFragmentActivity {

    public static final String EXTRA_UPDATE_NAV_VALUE = "update_nav_value";
    public static final String EXTRA_DELETE_NAV_VALUE = "delete_nav_value";

    public static final String EXTRA_NAV = "nav";
    public static final String EXTRA_NAV_SITE = "nav_site";

    Toolbar toolbar;

    WebWidget<NavValue> navWidget;

    private static final String NAV_EDIT_FRAGMENT_TAG = "nav_edit_fragment";
    private static final String NAV_ITEM_EDIT_FRAGMENT_TAG = "nav_item_edit_fragment";

    public static Site currentSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }

        // Without extras, currentSite is left unassigned by this create, and navWidget too unless
        // it is restored from saved state.
        if (getIntent().getExtras() != null) {
            navWidget = (WebWidget<NavValue>) getIntent().getSerializableExtra(EXTRA_NAV);
            currentSite = (Site)Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_NAV_SITE));
        }
        if (savedInstanceState != null && savedInstanceState.getSerializable(EXTRA_NAV) != null) {
            navWidget = (WebWidget<NavValue>) savedInstanceState.getSerializable(EXTRA_NAV);
        }
        setContentView(R.layout.activity_nav_edit);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_NAV, navWidget);
    }

    @Override
    public void onActionEvent(String action, Object data) {
        switch (action) {
            // Both item actions require data to be a LinkItem; an update always appends to the
            // list rather than replacing an existing entry.
            case EXTRA_UPDATE_NAV_VALUE:
                this.addNavItem((LinkItem) data);
                break;
            case EXTRA_DELETE_NAV_VALUE:
                this.removeNavItem((LinkItem) data);
                break;
            case "back_to_pre_activity":
                returnResult();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        findTopFragment();
        if (getSupportFragmentManager().findFragmentByTag(NavEditFragment.class.getName()) == null) {
            showNavFragment();
        }
    }

    public void findTopFragment() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void showNavFragment() {
        NavEditFragment navEditFragment = NavEditFragment.newInstance(navWidget);
        // The fragment is added to the back stack with slide animations for enter, exit and both
        // pop directions.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_from_right,
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_from_right)
                .add(R.id.container, navEditFragment, NavEditFragment.class.getName())
                .addToBackStack(NavEditFragment.class.getName())
                .commit();
    }

    public void addNavItem(LinkItem item) {
        navWidget.value.items.add(item);
    }

    /**
     * List.remove(Object) drops the first element equal to item by equals, and leaves the list
     * unchanged if none matches.
     */
    public void removeNavItem(LinkItem item) {
        navWidget.value.items.remove(item);
    }

    public void returnResult() {
        Intent data = new Intent();
        // The key "nav" matches EXTRA_NAV, so the caller reads the edited widget back with the
        // same key it sent.
        data.putExtra("nav", navWidget);
        setResult(RESULT_OK, data);
        finish();
    }
}
