/*
 * Lists posts for one site and filters them by category through the action bar's drop-down list.
 * Site, category list and selected index come from the intent, or the list and index come from
 * saved state. Each change of selection swaps in a new PostListFragment for that category. A menu
 * action opens PostEditActivity with this site and the editable categories. Page pause and resume
 * are reported to MobclickAgent.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.fragment.PostListFragment;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PostListActivity extends ActionBarActivity implements ActionBar.OnNavigationListener {

    public static final String SITE_INFO = "site_info";
    public static final String CATEGORY_LIST = "category_list";
    public static final String SELECT_INDEX = "select_index";

    private SiteBean mSite;
    /**
     * Categories in drop-down order, so a drop-down position indexes this list directly.
     */
    private ArrayList<CategoryBean> mCategrays;
    /**
     * Position of the shown category; it decides whether switchFragment must replace the fragment.
     */
    private int mSelectIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postlist);
        if (savedInstanceState == null) {
            mSite = getIntent().getParcelableExtra(SITE_INFO);
            mCategrays = getIntent().getParcelableArrayListExtra(CATEGORY_LIST);
            mSelectIndex = getIntent().getIntExtra(SELECT_INDEX, 0);
        } else {
            // The site is always read from the intent; only the categories and selected index come
            // back from the bundle.
            mSite = getIntent().getParcelableExtra(SITE_INFO);
            mCategrays = savedInstanceState.getParcelableArrayList(CATEGORY_LIST);
            mSelectIndex = savedInstanceState.getInt(SELECT_INDEX);
        }

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Set up the action bar to show a dropdown list.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        final ArrayList<String> dropdownValues = new ArrayList<String>();

        // Labels are added in list order, so position n in the drop-down is mCategrays.get(n).
        for (CategoryBean cb : mCategrays) {
            dropdownValues.add(cb.getmCategoryName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                actionBar.getThemedContext(), android.R.layout.simple_spinner_item, dropdownValues) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row through the holder stored in its tag, so findViewById runs
                // only when a row is first inflated.
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.listview_item_spinner, null);
                    assert convertView != null;
                    viewHolder.title = (TextView) convertView.findViewById(R.id.spinner_title);
                    viewHolder.divider = (ImageView) convertView.findViewById(R.id.spinner_divider);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.title.setTypeface(TypefaceSpan.getTypeface(PostListActivity.this, "FZZhongDengXian.ttf"));
                viewHolder.title.setText(dropdownValues.get(position));
                // The last row hides its divider, so no line shows below the final item.
                if(position == dropdownValues.size() - 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else  {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }

                return convertView;
            }
        };
        adapter.setDropDownViewResource(R.layout.listview_item_spinner);

        actionBar.setListNavigationCallbacks(adapter, this);
        // Sets the spinner to the restored index; if this triggers onNavigationItemSelected,
        // switchFragment sees an equal index and skips it.
        actionBar.setSelectedNavigationItem(mSelectIndex);
        // Forces the first fragment in even though the index did not change.
        switchFragment(mSelectIndex, true);
    }

    @SuppressWarnings("unused")
    private final class ViewHolder {
        public TextView title;
        public ImageView divider;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the site, category list and current index under the keys that onCreate reads
        // back.
        outState.putParcelable(SITE_INFO, mSite);
        outState.putParcelableArrayList(CATEGORY_LIST, mCategrays);
        outState.putInt(SELECT_INDEX, mSelectIndex);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postlist_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return true;
            case R.id.action_postlist_new:
                MobclickAgent.onEvent(getApplicationContext(), "post_new");
                intent = new Intent();
                intent.setClass(this, PostEditActivity.class);
                ArrayList<SiteBean> sites = new ArrayList<SiteBean>();
                sites.add(mSite);
                intent.putParcelableArrayListExtra("site_list", sites);
                ArrayList<CategoryBean> categrays = new ArrayList<CategoryBean>();
                // The last two categories are left out of the list given to the editor; the list
                // needs at least two entries or subList throws. With 5 categories, the first 3 are
                // passed.
                categrays.addAll(mCategrays.subList(0, mCategrays.size()-2));
                intent.putParcelableArrayListExtra("category_list", categrays);
                // The selected index is kept only if it falls among the passed categories; with 5
                // categories, index 3 or 4 becomes 0.
                intent.putExtra("category_position", mSelectIndex < mCategrays.size() - 2 ? mSelectIndex : 0);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        // Returns true so the selection counts as handled; switchFragment ignores reselecting the
        // current index.
        switchFragment(position, false);
        return true;
    }

    private void switchFragment(int position, boolean first) {
        // Replaces the fragment on the first call or when the position changes, so reselecting the
        // same category keeps the current list.
        if (first || mSelectIndex != position) {
            mSelectIndex = position;
            ArrayList<CategoryBean> copyCategrays = new ArrayList<CategoryBean>();
            // The fragment gets a new list holding the same category objects, not mCategrays
            // itself.
            copyCategrays.addAll(mCategrays);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, PostListFragment.newInstance(mCategrays.get(position), mSite, copyCategrays))
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide animation, not the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
