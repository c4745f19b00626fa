package com.ralvidor.apps.sitemanager.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Choosing a column count in the list marks it as the selection.
 */
public class RatioItemClickListener implements AdapterView.OnItemClickListener {

    private final ColsEditActivity activity;

    public RatioItemClickListener(ColsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.select(position);
    }
}
