/*
 * Opens the style screen for the link being edited, starting from the link's current theme, and
 * expects the chosen style back under request code 7.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.view.View;

import com.ralvidor.apps.sitemanager.model.Theme;

/**
 * The style bar: choose the link's style (request 7).
 */
public class StyleBarClickListener implements View.OnClickListener {

    private final LinkEditActivity activity;

    public StyleBarClickListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ButtonAppearanceActivity.class);
        // The link's current theme, wrapped in a new Theme, is the style screen's starting value.
        intent.putExtra("link_origin", new Theme(activity.linkWidget.value.theme));
        activity.startActivityForResult(intent, 7);
    }
}
