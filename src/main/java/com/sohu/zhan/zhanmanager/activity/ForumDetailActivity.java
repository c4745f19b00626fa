/*
 * Shows one forum of a site at a time, chosen from an action-bar dropdown that lists every forum's
 * title. The site and the forum list arrive as intent extras, and the list and selected index are
 * kept across recreation through saved state. Picking an entry replaces the container's fragment
 * with one for that forum. The settings action opens ForumSettingActivity for the forum currently
 * selected.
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
import com.sohu.zhan.zhanmanager.fragment.ForumUserFragment;
import com.sohu.zhan.zhanmanager.model.ForumBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class ForumDetailActivity extends ActionBarActivity implements ActionBar.OnNavigationListener{

    private SiteBean mSite;
    private ArrayList<ForumBean> mForums;
    /**
     * Index into mForums of the forum shown; it is passed straight to get, so it must lie within
     * the list's bounds.
     */
    private int mSelectIndex = 0;

    public static final String SITE_INFO = "site_info";
    public static final String FORUM_LIST = "forum_list";
    public static final String SELECT_INDEX = "select_index";

    /**
     * Cached views of one dropdown row, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    private final class ViewHolder {
        public TextView title;
        public ImageView divider;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);

        if(savedInstanceState == null) {
            mSite = getIntent().getParcelableExtra(SITE_INFO);
            mForums = getIntent().getParcelableArrayListExtra(FORUM_LIST);
            mSelectIndex = getIntent().getIntExtra(SELECT_INDEX,0);
        } else {
            // On recreation the site still comes from the launching intent, which the activity
            // keeps, while the list and index come from the bundle written in onSaveInstanceState.
            mSite = getIntent().getParcelableExtra(SITE_INFO);
            mForums = savedInstanceState.getParcelableArrayList(FORUM_LIST);
            mSelectIndex = savedInstanceState.getInt(SELECT_INDEX);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        final ArrayList<String> dropdownValues = new ArrayList<String>();
        // mForums must be non-empty: switchFragment below reads the entry at mSelectIndex.
        for (ForumBean forum : mForums) {
            dropdownValues.add(forum.getmTitle());
        }
        ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(
                actionBar.getThemedContext(),
                android.R.layout.simple_spinner_item,
                dropdownValues) {

            // Only the dropdown rows are customised; the collapsed bar item keeps
            // simple_spinner_item.
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                final ViewHolder viewHolder;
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

                // The bundled font is applied on every bind, whether the row is new or recycled.
                viewHolder.title.setTypeface(TypefaceSpan.getTypeface(ForumDetailActivity.this,"FZZhongDengXian.ttf"));
                viewHolder.title.setText(dropdownValues.get(position));
                // Only the last row hides its divider, and every other row sets it visible again
                // because recycled rows keep their old state. With 3 forums, position 2 hides it
                // and positions 0 and 1 show it.
                if(position == dropdownValues.size()-1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
        };
        mSpinnerAdapter.setDropDownViewResource(R.layout.listview_item_spinner);
        actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);
        // If this selection triggers onNavigationItemSelected, the equal index makes
        // switchFragment do nothing; the call below with first set to true loads the initial
        // fragment.
        actionBar.setSelectedNavigationItem(mSelectIndex);

        switchFragment(mSelectIndex,true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the list and selected index that onCreate restores on recreation.
        outState.putParcelable(SITE_INFO, mSite);
        outState.putParcelableArrayList(FORUM_LIST, mForums);
        outState.putInt(SELECT_INDEX, mSelectIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forum_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                ret = true;
                break;
            case R.id.action_settings:
                Intent intent = new Intent();
                intent.setClass(ForumDetailActivity.this,ForumSettingActivity.class);
                intent.putExtra("site_info",mSite);
                // Passes the forum at the current index, so the settings screen follows the
                // dropdown selection.
                intent.putExtra("forum_info",mForums.get(mSelectIndex));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        switchFragment(itemPosition,false);
        return true;
    }

    private void switchFragment(int position,boolean first) {
        // Replaces the fragment only on the first call or a real change, so reselecting the
        // current entry keeps the existing fragment. With index 1 selected, choosing 1 again does
        // nothing; choosing 2 sets mSelectIndex to 2 and swaps in a new fragment.
        if(first || mSelectIndex != position) {
            mSelectIndex = position;

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ForumUserFragment.newInstance(mSite, mForums.get(position)))
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back always finishes the screen with the slide transition; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

}
