/*
 * Lays out every adapter row as a child view at once, with no scrolling or view recycling, spaced
 * by a divider margin read from a styled attribute. setAdapter detaches the observer from the
 * previous adapter, clears the children, registers the observer on the new adapter, and builds one
 * view per position. Each row after the first gets dividerMargin as its left margin (horizontal
 * orientation) or its top margin (vertical orientation). notifyChanged forwards to the adapter,
 * which in turn reaches the shared observer.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralvidor.apps.sitemanager.SitemanagerStyles;

public class NoCycleListView extends LinearLayout {

    int dividerMargin;
    Context context;
    BaseAdapter adapter;

    /**
     * A single observer instance is kept, so the same object can be unregistered from the old
     * adapter when a new one is set.
     */
    DataSetObserver dataObserver = new AdapterChangeObserver(this);

    public NoCycleListView(Context context) {
        this(context, null);
    }

    public NoCycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                SitemanagerStyles.NavigationStyleable.NoCycleListView);
        // Index 0 of the styleable holds the gap in pixels; the float is truncated to an int, and
        // a missing attribute gives no gap.
        dividerMargin = (int)ta.getDimension(0, 0);
        ta.recycle();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        this.removeAllViews();
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);

        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = this.adapter.getView(i, null, this);
            LinearLayout.LayoutParams itemLP = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Example: three rows in a horizontal layout with dividerMargin 10 get left margins of
            // 0, 10 and 10.
            if (getOrientation() == HORIZONTAL) {
                if (i > 0) {
                    itemLP.leftMargin = dividerMargin;
                } else {
                    itemLP.leftMargin = 0;
                }
            } else if (getOrientation() == VERTICAL) {
                if (i > 0) {
                    itemLP.topMargin = dividerMargin;
                } else {
                    itemLP.topMargin = 0;
                }
            }
            this.addView(itemView, itemLP);
        }
    }

    public void notifyChanged() {
        // The adapter must already be set; the change then reaches dataObserver through the
        // adapter's observer list.
        adapter.notifyDataSetChanged();
    }
}
