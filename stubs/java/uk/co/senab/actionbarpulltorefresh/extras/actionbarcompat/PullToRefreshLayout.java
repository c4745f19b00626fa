/*
 * Stand-in for ActionBar-PullToRefresh (not served by Maven): the pull-to-refresh container, on the
 * support library's SwipeRefreshLayout (pulling its child down starts a refresh).
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(
            final uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        setEnabled(listener != null);
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefreshStarted(PullToRefreshLayout.this);
            }
        });
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
