/*
 * A vertical LinearLayout holding a GridView, followed by any footer views added later. The
 * adapter and item clicks go straight to the grid.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid of pictures with views below it (the footers): the grid takes the room the footers leave.
 */
public class GridViewWithHeaderAndFooter extends LinearLayout {

    private final GridView grid;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context, attrs);
        // The inner grid is built from the same attributes and would take this layout's id, so its
        // id is removed to keep the two apart.
        grid.setId(NO_ID);
        // Height 0 with weight 1 makes the grid fill whatever room the wrap-content footers leave.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void addFooterView(View footer) {
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        grid.setOnItemClickListener(listener);
    }
}
