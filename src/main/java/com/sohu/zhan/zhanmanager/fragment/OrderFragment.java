/*
 * Hosts a tab strip over a ViewPager whose pages are order lists for one store, one page per order
 * state. The site comes from the newInstance arguments or from the saved state. MyPagerAdapter
 * passes that site, together with the page position, to each OrderListFragment it creates.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

public class OrderFragment extends Fragment {
    public static final String TAG = OrderFragment.class.getSimpleName();
    private static final String SITE_INFO = "site_info";
    private SiteBean mSite;
    private SitemainActivity mContext;
    private PagerSlidingTabStrip mTabs;
    private MyPagerAdapter mAdapter;
    private ViewPager mPager;

    public static OrderFragment newInstance(SiteBean site) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same arguments-or-saved-state lookup as in the other fragments; the site is the only
        // state this fragment keeps.
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
        } else {
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存站点
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.order_tabs);
        mTabs.setTextColor(0xFF333333);
        mTabs.setSelectedTextColor(0xFF329CE0);
        // The font is loaded through the TypefaceSpan helper using the host activity, which
        // onAttach must already have set.
        mTabs.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"),0);
        mPager = (ViewPager) view.findViewById(R.id.order_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // Bound after the pager has its adapter, because the strip reads the titles and the page
        // count from that adapter.
        mTabs.setViewPager(mPager);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (SitemainActivity) activity;
        // Tells the host activity that section 2 is now showing.
        mContext.onSectionAttached(2);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Declared as an inner, non-static class so that getItem can read the enclosing fragment's
     * mSite.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array order fixes the page order, and each index is the status value its page
         * requests; five entries give five tabs.
         */
        private final String[] TITLES = {"待付款", "待发货", "已发货", "交易成功", "交易失败"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // the position also serves as the order status to load.
            return OrderListFragment.newInstance(mSite, position);
        }
    }
}
