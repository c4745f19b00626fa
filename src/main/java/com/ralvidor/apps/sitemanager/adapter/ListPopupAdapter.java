package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvidor.apps.sitemanager.widget.ToastWindow;

import java.util.List;

/**
 * The text choices of the editor's popup (ToastTextAdapter) for a plain AdapterView listener: a
 * choice reaches it with an AdapterView whose adapter holds the choices.
 */
public class ListPopupAdapter extends ToastTextAdapter {

    public ListPopupAdapter(Context context, AdapterView.OnItemClickListener listener, int width, int height) {
        super(context, null, width, height);
        mOnItemClickListener = forAdapterView(context, listener, this);
    }

    static ToastWindow.OnItemClickListener forAdapterView(final Context context,
            final AdapterView.OnItemClickListener listener, final BaseAdapter adapter) {
        return new ToastWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position, View view) {
                ListView parent = new ListView(context);
                parent.setAdapter(adapter);
                listener.onItemClick(parent, view, position, position);
            }
        };
    }

    public void setData(List<String> data) {
        setItems(data);
    }
}
