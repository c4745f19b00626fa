/*
 * Shows five intro pages in a ViewPager with one indicator dot per page; the dot for the shown
 * page is the only one selected. initFragments must run before initDots because the dot count
 * comes from the fragment list, and both run before the adapter and page listener are set.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvidor.apps.sitemanager.adapter.GuidePagerAdapter;
import com.ralvidor.apps.sitemanager.fragment.GuideFirstFragment;
import com.ralvidor.apps.sitemanager.fragment.GuideFourthFragment;
import com.ralvidor.apps.sitemanager.fragment.SplashFifthFragment;
import com.ralvidor.apps.sitemanager.fragment.GuideSecondFragment;
import com.ralvidor.apps.sitemanager.fragment.GuideThirdFragment;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

import java.util.ArrayList;

/**
 * 应用引导页
 */
public class SplashActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Page order; its size sets the number of dots.
     */
    private ArrayList<Fragment> fragments;
    /**
     * dots[i] belongs to page i.
     */
    private ImageView[] dots;
    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }

        setContentView(R.layout.activity_splash);

        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.splash_dot);

        initFragments();
        initDots();

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        // Registers this activity as the pager's listener so onPageSelected can move the selected
        // dot.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new GuideFirstFragment());
        fragments.add(new GuideSecondFragment());
        fragments.add(new GuideThirdFragment());
        fragments.add(new GuideFourthFragment());
        fragments.add(new SplashFifthFragment());
    }

    /**
     * 初始化底部圆点
     */
    private void initDots() {
        // One LayoutParams object is shared by every dot, with 8-pixel left and right margins;
        // setMargins takes pixels, not dp.
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.setMargins(8, 0, 8, 0);

        dots = new ImageView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            ImageView point = new ImageView(this);
            point.setLayoutParams(margins);
            point.setImageResource(R.drawable.splash_dots);

            // Only dot 0 starts selected, matching the first page the pager shows.
            if (i == 0) {
                point.setSelected(true);
            } else {
                point.setSelected(false);
            }

            dots[i] = point;

            dotsLayout.addView(point);
        }
    }

    /**
     * Scroll progress is not needed; only the settled page drives the dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects the dot at position and clears the rest: for position 2 of five, dots[2] is
        // selected and dots 0, 1, 3 and 4 are not.
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setSelected(true);
            } else {
                dots[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
