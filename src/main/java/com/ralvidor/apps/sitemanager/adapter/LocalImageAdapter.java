/*
 * Shows local images as grid cells, each with a Picasso thumbnail, a mask overlay and a checkbox
 * that all follow the bean's selected flag. The adapter keeps the list it is given, not a copy.
 * Changes the caller makes to that list show up after the next refresh. Cell size is worked out
 * once from the display in the constructor and given to each newly inflated cell.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvidor.apps.sitemanager.R;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class LocalImageAdapter extends BaseAdapter {
    private static final String TAG = LocalImageAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<LocalImageBean> mLocalImageList;

    LruCache<String, Bitmap> mImageCache;
    ExecutorService executor;
    Picasso mPicasso;

    /**
     * Computed in the constructor and applied only to freshly inflated cells, which keep that size
     * once recycled.
     */
    private int mItemWidth, mItemHeight;

    public static class LocalImageGridviewItemViewHolder {
        public boolean isSelected;
        public ImageView mLogo;
        public ImageView mMask;

    }

    public LocalImageAdapter(Context context, ArrayList<LocalImageBean> list,Picasso picasso) {
        mContext = context;
        mLocalImageList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPicasso = picasso;
        mItemWidth = DisplayUtil.LocalImageFragment.getItemWidth(context);
        mItemHeight = DisplayUtil.LocalImageFragment.getItemHeight(context);
    }



    @Override
    public int getCount() {
        return mLocalImageList.size();
    }

    @Override
    public LocalImageBean getItem(int position) {
        return mLocalImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocalImageGridviewItemViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the grid supply the cell's
            // layout parameters until they are replaced below.
            convertView = mInflater.inflate(R.layout.gridview_item_localimage, parent, false);
            holder = new LocalImageGridviewItemViewHolder();
            holder.mLogo = (ImageView) convertView
                    .findViewById(R.id.localiamge_logo);
            holder.mMask = (ImageView) convertView.findViewById(R.id.localiamge_mask);
            // The selection checkbox is made visible on every new cell; its checked state is set
            // from the bean at the end of each bind.
            convertView.findViewById(R.id.localimage_image_selected).setVisibility(View.VISIBLE);
            // The size is applied only when a cell is first inflated; recycled cells keep it. The
            // mask gets the same size so it lies over the whole photo.
            holder.mLogo.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mItemHeight));
            holder.mMask.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mItemHeight));
            convertView.setTag(holder);
        } else {
            holder = (LocalImageGridviewItemViewHolder) convertView.getTag();
        }

        mPicasso.load("file://" + getItem(position).getmUploadFileUri())
                .resize(DisplayUtil.dip2px(mContext,60), DisplayUtil.dip2px(mContext,60)).centerCrop().into(holder.mLogo);

        // Both branches reset the mask and the holder flag, so a recycled cell never keeps the
        // previous item's selected overlay.
        if (getItem(position).ismSelected() == true) {
            holder.mMask.setImageResource(R.drawable.image_selected);
            holder.isSelected = true;

        } else {
            holder.mMask.setImageResource(R.color.transparent);
            holder.isSelected = false;

        }
        ((CheckBox) convertView.findViewById(R.id.localimage_image_selected)).setChecked(getItem(position).ismSelected());
        return convertView;
    }


}
