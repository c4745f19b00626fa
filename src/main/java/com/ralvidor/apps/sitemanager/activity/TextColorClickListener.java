package com.ralvidor.apps.sitemanager.activity;

import android.view.View;

/**
 * The link text's colour button: the colour popup at the button.
 */
public class TextColorClickListener implements View.OnClickListener {

    private final LinkEditActivity activity;

    public TextColorClickListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createPopup(LinkEditActivity.TEXT_COLOR, v);
        activity.toggleToastWindow(v);
    }
}
