package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.View;

import com.ralvidor.apps.sitemanager.widget.ToastWindow;

/**
 * The colour swatches of the editor's popup (ToastColorAdapter); a swatch chosen reaches the
 * listener as a colour int.
 */
public class ColorPickerPopup extends ToastColorAdapter {

    public interface ColorListener {
        void onColorSelected(int color);
    }

    public ColorPickerPopup(Context context, final ColorListener listener, int width, int height) {
        super(context, null, width, height);
        mOnItemClickListener = new ToastWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position, View view) {
                listener.onColorSelected(parseColor((String) item));
            }
        };
    }
}
