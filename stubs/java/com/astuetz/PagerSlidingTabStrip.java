/*
 * Stand-in for PagerSlidingTabStrip: the served 1.0.1 lacks setSelectedTextColor(int), which the
 * app's modified copy had. A row of tab titles taken from a ViewPager's adapter, the current one
 * in the selected colour and underlined; a tap selects its page.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private final Paint mIndicator = new Paint();
    private ViewPager mPager;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF666666;
    private Typeface mTypeface;
    private int mTypefaceStyle;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int color) {
        mTextColor = color;
        update();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        update();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        update();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mTabs.removeAllViews();
        // A pager without an adapter fails here with a NullPointerException, where the library
        // throws an IllegalStateException.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update();
            }
        });
        update();
    }

    private void update() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(mPager != null && mPager.getCurrentItem() == i ? mSelectedTextColor : mTextColor);
            tab.setTypeface(mTypeface, mTypefaceStyle);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPager == null || mTabs.getChildCount() == 0) {
            return;
        }
        View tab = mTabs.getChildAt(mPager.getCurrentItem());
        // The underline uses the selected text colour at a fixed 6 pixel height under the current
        // tab and does not slide during a swipe; the library has its own indicator colour and
        // height.
        mIndicator.setColor(mSelectedTextColor);
        canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), mIndicator);
    }
}
