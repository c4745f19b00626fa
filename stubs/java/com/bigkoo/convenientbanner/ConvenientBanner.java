// Stand-in for the ConvenientBanner library (com.bigkoo:convenientbanner, not served here):
// only what the app calls. A carousel that shows one page at a time, turns to the next page at the
// given interval, and a row of indicator dots under it.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private CBViewHolderCreator holderCreator;
    private List<T> mDatas;
    private int[] indicatorIds;
    private final FrameLayout pageFrame;
    private final LinearLayout indicatorRow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private long interval;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Touching the banner does not pause the turning here, as it does in the library.
            if (turning && mDatas != null && mDatas.size() > 0) {
                setCurrentItem((current + 1) % mDatas.size());
                handler.postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageFrame = new FrameLayout(context);
        addView(pageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        addView(indicatorRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.indicatorIds = pageIndicatorId;
        notifyDataSetChanged();
        return this;
    }

    public void notifyDataSetChanged() {
        if (mDatas == null || current >= mDatas.size()) {
            current = 0;
        }
        setCurrentItem(current);
    }

    public int getCurrentItem() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public void setCurrentItem(int position) {
        current = position;
        // Each call drops the shown page and makes a new holder and view for the one asked for;
        // the library keeps its pages in a looping ViewPager that can be swiped, while this page
        // cannot.
        pageFrame.removeAllViews();
        indicatorRow.removeAllViews();
        if (holderCreator == null || mDatas == null || mDatas.isEmpty()) {
            return;
        }
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View page = holder.createView(getContext());
        pageFrame.addView(page);
        holder.UpdateUI(getContext(), position, mDatas.get(position));
        if (indicatorIds != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(indicatorIds[i == position ? 1 : 0]);
                dot.setPadding(4, 4, 4, 4);
                indicatorRow.addView(dot);
            }
        }
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        interval = autoTurningTime;
        turning = true;
        handler.postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }
}
