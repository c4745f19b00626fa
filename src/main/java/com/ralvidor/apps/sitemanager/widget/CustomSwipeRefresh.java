/*
 * A SwipeRefreshLayout that takes the app's own refresh listener interface and a completion call.
 * SwipeRefreshIndicator declares the states an indicator view can show: reset, pull progress,
 * refreshing and result.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器
 */
public class CustomSwipeRefresh extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * A view that shows the pull and refresh states.
     */
    public interface SwipeRefreshIndicator {
        void reset();

        void onPull(float factor, float value, float refreshingValue);

        void showRefreshing();

        void showResult(boolean success);
    }

    public CustomSwipeRefresh(Context context) {
        super(context);
    }

    public CustomSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Wraps the app's listener in the support library's one. A null listener only fails once a
        // refresh starts.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * Ends the refreshing state for success and failure alike.
     */
    public void onRefreshingComplete(boolean success) {
        setRefreshing(false);
    }
}
