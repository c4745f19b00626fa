/*
 * Hosts the site management screen, with the navigation drawer fragment at the side and one
 * section fragment in the container, both working on the current site. The site list and the
 * current site come from the launching intent on first creation and from the saved state after
 * that, and onSaveInstanceState stores them again so a recreated activity keeps the same
 * selection. The drawer calls onNavigationDrawerItemSelected to swap the section fragment and
 * onSiteListItemSelected to switch site; both read mSite, which onCreate sets before calling
 * setUp. The title stored by onSectionAttached is shown by restoreActionBar when the options menu
 * is built with the drawer closed.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.fragment.CategoryListFragment;
import com.sohu.zhan.zhanmanager.fragment.ForumListFragment;
import com.sohu.zhan.zhanmanager.fragment.GoodCategoryFragment;
import com.sohu.zhan.zhanmanager.fragment.NavigationDrawerFragment;
import com.sohu.zhan.zhanmanager.fragment.OrderFragment;
import com.sohu.zhan.zhanmanager.fragment.StatisticsFragment;
import com.sohu.zhan.zhanmanager.fragment.StufflistFragment;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The site workspace: the navigation drawer (site switcher and sections) around the current
 * section's fragment. Started by the splash and the login with the extras "site_info_list" (all
 * sites) and "site_info" (the current one).
 */
public class SitemainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * The same keys are used for the intent extras and for the saved-state bundle, so onCreate
     * reads both sources the same way.
     */
    private static final String SITE_INFO_LIST = "site_info_list";
    private static final String SITE_INFO = "site_info";

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private ArrayList<SiteBean> mSiteList;
    /**
     * The site that the section fragments and the upload-task calls work on; picking another site
     * in the drawer replaces it.
     */
    private SiteBean mSite;
    /**
     * Starts as the activity title; onSectionAttached replaces it with a section name.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation, so the sites come from the intent; after recreation
        // they come from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            mSiteList = getIntent().getParcelableArrayListExtra(SITE_INFO_LIST);
            mSite = getIntent().getParcelableExtra(SITE_INFO);
        } else {
            mSiteList = savedInstanceState.getParcelableArrayList(SITE_INFO_LIST);
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
        // The drawer fragment is looked up by id right after this, so the layout that declares it
        // must be inflated first.
        setContentView(R.layout.activity_sitemain);
        mTitle = getTitle();

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // setUp gets the current site's name and its index in the list; for example, the third
        // site gives 2. indexOf compares with equals and returns -1 when no element matches.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), mSite.getmSiteName(),
                mSiteList, mSiteList.indexOf(mSite));

        // Starts the upload service, then calls writeReadUploadTasks with the current site's id.
        ZhanUploadManager.getInstance().startUploadService();
        ZhanUploadManager.getInstance().writeReadUploadTasks(Long.valueOf(mSite.getmSiteId()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SITE_INFO_LIST, mSiteList);
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume is paired with the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Fragment fragment = null;
        // Positions 0 to 5 map to the six sections, and each section is built for the current
        // site; any other position leaves fragment null, so the container keeps its fragment.
        switch (position) {
            case 0:
                fragment = StufflistFragment.newInstance(mSite);
                break;
            case 1:
                fragment = CategoryListFragment.newInstance(mSite);
                break;
            case 2:
                fragment = OrderFragment.newInstance(mSite);
                break;
            case 3:
                fragment = GoodCategoryFragment.newInstance(mSite);
                break;
            case 4:
                fragment = ForumListFragment.newInstance(mSite);
                break;
            case 5:
                fragment = StatisticsFragment.newInstance(mSite);
                break;
        }
        if (fragment != null) {
            // replace removes the section fragment already in the container; no back-stack entry
            // is added, so Back does not return to the previous section.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onSiteListItemSelected(SiteBean bean) {
        // Switching site calls writeReadUploadTasks again for the new site's id, then resets the
        // drawer with the new site's name.
        mSite = bean;
        ZhanUploadManager.getInstance().writeReadUploadTasks(Long.valueOf(mSite.getmSiteId()));
        mNavigationDrawerFragment.reset(mSite.getmSiteName());
    }

    public SiteBean getmSite() {
        return mSite;
    }

    public void onSectionAttached(int number) {
        // Uses the same 0 to 5 numbering as onNavigationDrawerItemSelected; any other number keeps
        // the previous title.
        switch (number) {
            case 0:
                mTitle = getString(R.string.title_section0);
                break;
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                break;
            case 5:
                mTitle = getString(R.string.title_section5);
                break;
        }
    }

    /**
     * Needs an action bar from the theme, since getSupportActionBar's result is used without a
     * null check.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The section title is put back only while the drawer is closed.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            restoreActionBar();
        }
        return super.onCreateOptionsMenu(menu);
    }
}
