/*
 * Keeps ListPopupAdapter's click handling for the alignment choices but draws each row as an icon
 * through a ToastImageAdapter that holds the same items.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * The alignment choices ("left", "center", "right"), shown as icons (ToastImageAdapter).
 */
public class AlignPopupAdapter extends ListPopupAdapter {

    private final ToastImageAdapter icons;

    public AlignPopupAdapter(Context context, AdapterView.OnItemClickListener listener, int width, int height) {
        super(context, listener, width, height);
        // Built after super so it receives the click listener the parent constructor has just set.
        icons = new ToastImageAdapter(context, mOnItemClickListener, width, height);
    }

    @Override
    public void setData(List<String> data) {
        super.setData(data);
        // Both adapters get the same list, so a clicked position matches the icon drawn there.
        icons.setItems(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return icons.getView(position, convertView, parent);
    }
}
