/*
 * Backs a grid of local images in which each cell is an image with an overlay mask of the same
 * size, shown only when the image's bean is marked selected. The cell size is computed once in the
 * constructor and applied to both views when a cell is first inflated, so recycled cells keep it.
 * Each bind tags the mask with the current bean, loads the image from its file path and sets the
 * mask's visibility from the selection flag.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import java.util.ArrayList;

public class LocalImageAdapter extends BaseAdapter {
	private final static String TAG = LocalImageAdapter.class.getSimpleName();

	private Context mContext;
	private ArrayList<LocalImageBean> mLocalImageList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int mItemWidth;
	private int mItemHeight;

	public LocalImageAdapter(Context context, ArrayList<LocalImageBean> localImageList) {
		mContext = context;
		mLocalImageList = localImageList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder)
				.showImageOnFail(R.drawable.image_holder)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.build();

		// Width and height come from DisplayUtil and are read only here, so the adapter keeps
		// these sizes for its whole life.
		mItemWidth = DisplayUtil.LocalImageFragment.getItemWidth(mContext);
		mItemHeight = DisplayUtil.LocalImageFragment.getItemHeight(mContext);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalImageGridviewItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item_localimage, parent, false);
			holder = new LocalImageGridviewItemViewHolder();
			holder.mLogo = (ImageView) convertView.findViewById(R.id.localiamge_logo);
			holder.mMask = (ImageView) convertView.findViewById(R.id.localiamge_mask);

			// The image and the mask each get their own FrameLayout params sized to the cell, so
			// the mask lies exactly over the image.
			ViewGroup.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(mItemWidth, mItemHeight);
			holder.mLogo.setLayoutParams(layoutParamsImage);

			ViewGroup.LayoutParams layoutParamsMask = new FrameLayout.LayoutParams(mItemWidth, mItemHeight);
			holder.mMask.setLayoutParams(layoutParamsMask);

			convertView.setTag(holder);
		} else {
			holder = (LocalImageGridviewItemViewHolder) convertView.getTag();
		}

		// The mask's tag is reset on every bind, so it always points at the bean now shown, even
		// in a recycled cell.
		holder.mMask.setTag(getItem(position));
		imageLoader.displayImage("file://"+getItem(position).getmUploadFileUri(), holder.mLogo, options);

		// Both branches set visibility because a recycled cell may still be showing the mask from
		// a selected item it displayed before.
		if (getItem(position).ismSelected()) {
			holder.mMask.setVisibility(View.VISIBLE);
		} else {
			holder.mMask.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class LocalImageGridviewItemViewHolder {
		public ImageView mLogo;
		public ImageView mMask;
	}
}
