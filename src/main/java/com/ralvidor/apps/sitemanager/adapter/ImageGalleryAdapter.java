/*
 * Feeds an AdapterView with gallery images held as a list of ImageGalleryItemValue. Callers can
 * replace, add, update or remove entries, and each of these ends in notifyDataSetChanged so the
 * view redraws. getView reuses a ViewHolder kept in the row's tag, sets the caption and link
 * indicator, hides the bottom bar when both are empty, and loads the picture with Picasso.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.model.ImageGalleryItemValue;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {

    Context mContext;
    List<ImageGalleryItemValue> mImages;
    LayoutInflater mInflater;

    public ImageGalleryAdapter(Context context){
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImages = new ArrayList<>();
    }

    /**
     * 设置当前显示的图片列表，重置原有数据
     */
    public void setImages(List<ImageGalleryItemValue> images){
        // The list passed in is stored by reference, so the caller and this adapter share it, and
        // the next setImages call clears that same object. A null argument leaves the adapter
        // empty with no change notification.
        mImages.clear();
        if (images != null) {
            mImages = images;
            notifyDataSetChanged();
        }
    }

    /**
     * 删除指定位置的Image
     */
    public void removeItem(int pos){

        // Valid positions are 0 to size-1. Anything else throws IllegalArgumentException, not the
        // list's IndexOutOfBoundsException.
        if (pos < 0 || pos >= mImages.size()){
            throw new IllegalArgumentException("position out of bounds");
        }

        mImages.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 改变指定位置的Image
     */
    public void updateItem(int pos, ImageGalleryItemValue newItem){

        if (pos < 0 || pos >= mImages.size()){
            throw new IllegalArgumentException("position out of bounds");
        }

        // Replaces the entry in place, so the item count does not change.
        mImages.set(pos, newItem);
        notifyDataSetChanged();
    }

    /**
     * 设置当前显示的图片列表，不重置原有数据
     */
    public void addItem(ImageGalleryItemValue imageItem){

        // A null item is ignored without error, so the count and the view stay as they were.
        if (imageItem != null) {
            mImages.add(imageItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // Only new rows look up their child views; recycled rows take the holder back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_image_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ImageGalleryItemValue item = mImages.get(position);

        // The caption appears only when text is non-null, showText is true and the text is
        // non-empty. Every other case writes an empty string, so a recycled row never keeps an
        // earlier caption.
        if (item.text != null){

            if (item.showText && !item.text.isEmpty()){
                vh.mTvLinkDesc.setText(item.text);
            } else {
                vh.mTvLinkDesc.setText("");
            }

        } else {
            vh.mTvLinkDesc.setText("");
        }

        // The drawable is cleared for the same reason, so a reused row does not keep the link
        // indicator.
        if (item.showLink){
            vh.mIvLinkIndicator.setImageResource(R.drawable.link_indicator);
        } else {
            vh.mIvLinkIndicator.setImageDrawable(null);
        }

        //显示文字或者连接设置为关闭时，显示 与 不显示 下面的 bottom bar
        if (!item.showLink && vh.mTvLinkDesc.getText().equals("")){
            vh.mRlImageBottom.setVisibility(View.GONE);
        } else {
            vh.mRlImageBottom.setVisibility(View.VISIBLE);
        }

        // Both target dimensions come from DisplayUtil.getScreenWidth divided by 4 and passed
        // through dip2px. The image is center-cropped into the square view, and the default image
        // shows until loading finishes.
        Picasso.with(mContext).load(item.image)
                .placeholder(R.drawable.default_image).resize(
                DisplayUtil.dip2px(
                        mContext, DisplayUtil
                                .getScreenWidth(mContext) / 4),
                DisplayUtil.dip2px(
                        mContext, DisplayUtil
                                .getScreenWidth(mContext)) / 4).centerCrop()
                .into(vh.mSvImageCont);

        return convertView;
    }

    @Override
    public int getCount() {
        // Within this class mImages is never null after construction, so this returns the list
        // size, which is 0 after setImages(null).
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public ImageGalleryItemValue getItem(int position) {

        // Uses the same bounds rule as removeItem.
        if (position < 0 || position >= mImages.size()){
            throw new IllegalArgumentException("position out of bounds");
        }

        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts down by one when an earlier item is removed.
        return position;
    }

    /**
     * Although it extends RecyclerView.ViewHolder, it serves here as a plain tag object that
     * caches the row's child views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvLinkIndicator;
        public TextView mTvLinkDesc;
        public ImageView mSvImageCont;
        public RelativeLayout mRlImageBottom;

        public ViewHolder(View v) {
            super(v);
            mIvLinkIndicator = (ImageView) v.findViewById(R.id.iv_img_link_indicator);
            mTvLinkDesc = (TextView) v.findViewById(R.id.tv_img_desc);
            // The cast requires the layout's sv_img to be a SquareImageView; any other view type
            // throws ClassCastException.
            mSvImageCont = (SquareImageView) v.findViewById(R.id.sv_img);
            mRlImageBottom = (RelativeLayout) v.findViewById(R.id.rl_img_bottom);
        }
    }
}
