package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The text editors' style popup under the names they call (ToastWindow): its content layout, its
 * choices, shown pointing at a button of the style bar.
 */
public class PopupToast extends ToastWindow {

    public PopupToast(Context context, int contentRes) {
        super(context, contentRes);
    }

    public void setLayout(int res) {
        setContentRes(res);
    }

    public void setContentLayout(int res) {
        setContentRes(res);
    }

    public void setColorPicker(BaseAdapter picker) {
        setAdapter(picker);
    }

    public void show(View anchor) {
        showAsPushUp(anchor);
    }

    public void showAt(View anchor) {
        showAsPushUp(anchor);
    }
}
