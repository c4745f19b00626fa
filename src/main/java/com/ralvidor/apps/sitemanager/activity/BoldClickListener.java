/*
 * Applies bold to the link text in the editor's preview.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.view.View;

/**
 * The link text's bold button.
 */
public class BoldClickListener implements View.OnClickListener {

    private final LinkEditActivity activity;

    public BoldClickListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No state is kept here, so the preview decides what a repeated tap does.
        activity.preview.setBold();
    }
}
