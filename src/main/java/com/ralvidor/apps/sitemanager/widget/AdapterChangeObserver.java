package com.ralvidor.apps.sitemanager.widget;

import android.database.DataSetObserver;

/**
 * Rebuilds a NoCycleListView's rows when its adapter's data change.
 */
public class AdapterChangeObserver extends DataSetObserver {

    private final NoCycleListView listView;

    public AdapterChangeObserver(NoCycleListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        listView.setAdapter(listView.adapter);
    }
}
