package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;

/**
 * An album tapped: its images open in the grid with what the album was asked for (mode, site or
 * user, how many); the grid's result goes straight back to whoever opened the album.
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    private final LocalAlbumActivity activity;

    AlbumItemClickListener(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalAlbumBean album = activity.albums.get(position);
        Intent intent = new Intent(activity, LocalImageActivity.class);
        intent.putExtras(activity.getIntent());
        intent.putParcelableArrayListExtra(LocalImageActivity.EXTRA_LOCAL_IMAGE_LIST, album.getmLocalImageList());
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }
}
