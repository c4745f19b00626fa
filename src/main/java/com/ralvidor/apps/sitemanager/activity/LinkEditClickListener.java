/*
 * Opens the link chooser for the link being edited, with the site and the link's current value,
 * and expects the chosen link back under request code 2.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.view.View;

import org.parceler.Parcels;

/**
 * The link bar: choose the link's target (request 2).
 */
public class LinkEditClickListener implements View.OnClickListener {

    private final LinkEditActivity activity;

    public LinkEditClickListener(LinkEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LinkChooseActivity.class);
        // The site is wrapped with Parceler so it can travel as an extra.
        intent.putExtra("site", Parcels.wrap(activity.site));
        // The current value lets the chooser start from the link's present target.
        intent.putExtra("link_origin", activity.linkWidget.value);
        activity.startActivityForResult(intent, 2);
    }
}
