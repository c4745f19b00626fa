/*
 * Binds LocalAlbumBean entries to list rows that show an album cover and a formatted title. Rows
 * are recycled through a holder kept in the row tag. Each bind loads the cover from a local file
 * path through the shared ImageLoader and builds the title from the album's name and count.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;

import java.util.ArrayList;

public class LocalAlbumAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<LocalAlbumBean> mLocalAlbumList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;

    public LocalAlbumAdapter(Context context, ArrayList<LocalAlbumBean> localAlbumList) {
        mContext = context;
        mLocalAlbumList = localAlbumList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One placeholder covers loading, an empty URI and failure; FadeInBitmapDisplayer fades
        // loaded bitmaps in over 500 ms, and its three flags choose which sources (network, disk,
        // memory) animate.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .build();
    }

    @Override
    public int getCount() {
        return mLocalAlbumList.size();
    }

    @Override
    public LocalAlbumBean getItem(int position) {
        return mLocalAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an album when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalAlbumListItemViewHolder holder = null;
        // Only a null convertView causes inflation and view lookup; otherwise the holder stored in
        // the recycled row's tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_localalbum, parent, false);
            holder = new LocalAlbumListItemViewHolder();
            holder.mLocalAlbumListCover = (ImageView) convertView.findViewById(R.id.localalbum_cover);
            holder.mLocalAlbumListTitle = (TextView) convertView.findViewById(R.id.localalbum_title);
            convertView.setTag(holder);
        } else {
            holder = (LocalAlbumListItemViewHolder) convertView.getTag();
        }

        imageLoader.displayImage("file://"+getItem(position).getmAlbumCoverUri(), holder.mLocalAlbumListCover, options);
        // The title resource is filled with the album title first and its image count second, so
        // the pattern's placeholders must follow that order and those types.
        String title = String.format(mContext.getResources().getString(R.string.localalbum_title), getItem(position).getmAlbumTitle(), getItem(position).getmAlbumCount());
        holder.mLocalAlbumListTitle.setText(title);

        return convertView;
    }

    public static class LocalAlbumListItemViewHolder {
        public ImageView mLocalAlbumListCover;
        public TextView mLocalAlbumListTitle;
    }
}
