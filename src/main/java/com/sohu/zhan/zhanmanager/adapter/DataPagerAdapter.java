/*
 * Supplies one DataDetailFragment per CommonStat to a ViewPager, giving each page its index and
 * its stat.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sohu.sdk.models.CommonStat;
import com.sohu.zhan.zhanmanager.fragment.DataDetailFragment;

import java.util.List;

/**
 * 数据详情的pager adapter
 */
public class DataPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is kept by reference, so the page count follows its current size.
     */
    private List<CommonStat> mDataList;

    public DataPagerAdapter(FragmentManager fm,List<CommonStat> dataList) {
        super(fm);
        mDataList = dataList;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by FragmentPagerAdapter only when no fragment exists yet for this position.
        return DataDetailFragment.create(position,mDataList.get(position));
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }
}
