/*
 * onCreate unwraps the CommonStat list from the intent and hands it to the pager adapter. It then
 * adds one QTabView per list item to the tab column. A tab click moves the pager, and a page
 * change re-checks the tabs through checkTab, so the checked tab follows both taps and swipes. Tab
 * titles are read by DataTabAdapter from a raw JSON resource.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.sdk.models.CommonStat;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.base.BaseActivity;
import com.sohu.zhan.zhanmanager.adapter.DataPagerAdapter;
import com.sohu.zhan.zhanmanager.entity.DataInnerItem;
import com.sohu.zhan.zhanmanager.utils.StreamUtil;
import com.sohu.zhan.zhanmanager.view.verticaltab.QTabView;
import com.sohu.zhan.zhanmanager.view.verticaltab.TabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The seven days of a site's figures, one page per kind (site, forum, shop, article, app, page)
 * chosen from a vertical tab column; opens on extra_key_position.
 */
public class DataDetailActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Tabs are kept in column order, so index i here matches pager position i in checkTab.
     */
    private final List<QTabView> mTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        getToolBar().setTitle(getIntent().getStringExtra("extra_key_activity_title"));
        getToolBar().setLeftImage(R.drawable.ic_close);
        // Parcels.unwrap reverses the sender's Parcels.wrap. The size of this list sets both the
        // page count and the tab count.
        List<CommonStat> dataList = Parcels.unwrap(getIntent().getParcelableExtra("extra_key_data_list"));

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new DataPagerAdapter(getSupportFragmentManager(), dataList));
        // Keeps the tab column in step with swipes; without this, a swiped-to page would leave the
        // previous tab checked.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkTab(position);
            }
        });

        // The tab count comes from the data list rather than from data_daily, so tab i and page i
        // always refer to the same index.
        TabAdapter tabAdapter = new DataTabAdapter(dataList.size());
        LinearLayout tabColumn = (LinearLayout) findViewById(R.id.tab_layout);
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            // Copied to a final local because the anonymous click listener can only capture final
            // variables, and i keeps changing.
            final int position = i;
            QTabView tab = new QTabView(this).setTitle(tabAdapter.getTitle(i)).setBadge(tabAdapter.getBadge(i));
            tab.setBackgroundResource(tabAdapter.getBackground(i));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabColumn.addView(tab);
            mTabs.add(tab);
        }
        // Defaults to 0, the first page. checkTab is called directly because ViewPager reports no
        // selection when the requested page is already current, as with 0, so otherwise no tab
        // would be checked.
        int position = getIntent().getIntExtra("extra_key_position", 0);
        mViewPager.setCurrentItem(position);
        checkTab(position);
    }

    /**
     * Checks the tab at position and unchecks every other one; a position outside the range
     * unchecks all of them.
     */
    private void checkTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setChecked(i == position);
        }
    }

    /**
     * Tab titles are the kinds of raw/data_daily, in the order of the data list.
     */
    private class DataTabAdapter implements TabAdapter {
        private final int count;
        private final List<DataInnerItem> kinds;

        DataTabAdapter(int count) {
            this.count = count;
            // Parsed once per adapter. getTitle indexes this list by tab position, so it must hold
            // at least count entries.
            kinds = new Gson().fromJson(StreamUtil.getRaw(DataDetailActivity.this, R.raw.data_daily),
                    new TypeToken<ArrayList<DataInnerItem>>() { }.getType());
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public QTabView.TabIcon getIcon(int position) {
            return null;
        }

        @Override
        public QTabView.TabTitle getTitle(int position) {
            // The two colours are passed in TabTitle's parameter order. Since getIcon returns null
            // and getBadge returns 0, each tab shows only its title.
            return new QTabView.TabTitle(kinds.get(position).title,
                    getResources().getColor(R.color.uv_path_color), getResources().getColor(R.color.text_secondary));
        }

        @Override
        public int getBadge(int position) {
            return 0;
        }

        @Override
        public int getBackground(int position) {
            return R.drawable.tab_background;
        }
    }
}
