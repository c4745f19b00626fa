/*
 * Copies the autoplay switch's state into the gallery value that the image gallery screen is
 * editing.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.widget.CompoundButton;

/**
 * The carousel's autoplay switch.
 */
public class ImageGalleryRatioChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final ImageGalleryActivity activity;

    public ImageGalleryRatioChangeListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every change, so the field follows the switch; no save happens here.
        activity.galleryValue.automove = isChecked;
    }
}
