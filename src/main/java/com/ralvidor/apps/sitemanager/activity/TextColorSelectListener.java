/*
 * Applies a colour picked in the colour popup to the link preview's text.
 */
package com.ralvidor.apps.sitemanager.activity;

import com.ralvidor.apps.sitemanager.adapter.ColorPickerPopup;

/**
 * A text colour chosen in the popup.
 */
public class TextColorSelectListener implements ColorPickerPopup.ColorListener {

    private final LinkEditActivity activity;

    public TextColorSelectListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        // Only the preview changes here; nothing is saved.
        activity.preview.setTextColor(color);
    }
}
