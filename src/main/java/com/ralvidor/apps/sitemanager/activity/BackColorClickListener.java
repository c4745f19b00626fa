package com.ralvidor.apps.sitemanager.activity;

import android.view.View;

/**
 * The link text's background colour button: the colour popup at the button.
 */
public class BackColorClickListener implements View.OnClickListener {

    private final LinkEditActivity activity;

    public BackColorClickListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createPopup(LinkEditActivity.BACK_COLOR, v);
        activity.toggleToastWindow(v);
    }
}
