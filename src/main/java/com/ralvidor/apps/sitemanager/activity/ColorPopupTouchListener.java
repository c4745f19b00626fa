package com.ralvidor.apps.sitemanager.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the colour popup, or on a colour button, closes it.
 */
public class ColorPopupTouchListener implements View.OnTouchListener {

    private final LinkEditActivity activity;

    public ColorPopupTouchListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || activity.isTouchInsideColorButtons(event)) {
            activity.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
