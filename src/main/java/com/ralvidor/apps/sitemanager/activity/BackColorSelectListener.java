/*
 * Applies a colour picked in the colour popup to the link preview as the text's background.
 */
package com.ralvidor.apps.sitemanager.activity;

import com.ralvidor.apps.sitemanager.adapter.ColorPickerPopup;

/**
 * A background colour chosen in the popup.
 */
public class BackColorSelectListener implements ColorPickerPopup.ColorListener {

    private final LinkEditActivity activity;

    public BackColorSelectListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        // Only the preview changes here; nothing is saved.
        activity.preview.setTextBackgroundColor(color);
    }
}
