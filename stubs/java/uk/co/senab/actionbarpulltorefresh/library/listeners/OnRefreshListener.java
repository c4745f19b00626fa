/*
 * Stand-in for ActionBar-PullToRefresh (not served by Maven): the listener the app's lists implement.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
