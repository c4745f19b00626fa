/*
 * Shows local photo albums, one row per album, each with a cover thumbnail and a formatted title.
 * The list is taken by reference at construction and never changed here. Whoever changes it must
 * call notifyDataSetChanged so rows are redrawn.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LocalAlbumAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LocalAlbumBean> mLocalAlbumList;
    private LayoutInflater mInflater;
    Picasso mPicasso;

    public LocalAlbumAdapter(Context mContext, ArrayList<LocalAlbumBean> localAlbumList, Picasso picasso) {
        this.mContext = mContext;
        this.mLocalAlbumList = localAlbumList;
        mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPicasso = picasso;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return mLocalAlbumList.size();
    }

    @Override
    public LocalAlbumBean getItem(int i) {
        return mLocalAlbumList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocalAlbumListItemViewHolder localAlbumListItemViewHolder;
        if (view == null) {
            // The row is inflated against the parent without attaching it, so it keeps the layout
            // params from its XML root.
            view = mInflater.inflate(R.layout.listview_item_localalbum, viewGroup, false);
            localAlbumListItemViewHolder = new LocalAlbumListItemViewHolder();
            localAlbumListItemViewHolder.mLocalAlbumListCover = (ImageView) view.findViewById(R.id.localalbum_cover);
            localAlbumListItemViewHolder.mLocalAlbumListTitle = (TextView) view.findViewById(R.id.localalbum_title);
            view.setTag(localAlbumListItemViewHolder);
        }else {
            localAlbumListItemViewHolder = (LocalAlbumListItemViewHolder) view.getTag();
        }

        // Prefixes the cover path with file: so Picasso loads it as a local file. Each side is 60
        // dp converted to pixels, and the image is center-cropped to fill it.
        Picasso.with(mContext).load("file:" + getItem(i).getmAlbumCoverUri())
                .resize(DisplayUtil.dip2px(mContext, 60), DisplayUtil.dip2px(mContext, 60))
                .centerCrop().into((localAlbumListItemViewHolder.mLocalAlbumListCover));
        // The localalbum_title resource is a format string filled with the album title and then
        // the count, so its placeholders must take those two values in that order.
        String localAlbumTitle = String.format(mContext.getResources().getString(R.string.localalbum_title), getItem(i).getmAlbumTitle(), getItem(i).getmAlbumCount());
        localAlbumListItemViewHolder.mLocalAlbumListTitle.setText(localAlbumTitle);

        return view;
    }

    public static class LocalAlbumListItemViewHolder {
        public ImageView mLocalAlbumListCover;
        public TextView mLocalAlbumListTitle;
    }
}
