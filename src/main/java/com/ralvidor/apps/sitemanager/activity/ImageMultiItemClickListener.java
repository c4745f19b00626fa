package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.parceler.Parcels;

/**
 * Tapping a picture of the widget opens it in the image item editor (request 1); the result
 * replaces it, or deletes it, at the position kept in pendingIndex.
 */
public class ImageMultiItemClickListener implements AdapterView.OnItemClickListener {

    private final ImageMultiActivity activity;

    public ImageMultiItemClickListener(ImageMultiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.pendingIndex = position;
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra("site", Parcels.wrap(activity.site));
        intent.putExtra("image_edit", activity.adapter.getItem(position));
        intent.putExtra(ImageEditActivity.isAddImageKey, false);
        activity.startActivityForResult(intent, 1);
    }
}
