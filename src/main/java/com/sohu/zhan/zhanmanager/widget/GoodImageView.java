/*
 * Shows one picture in a frame together with a delete button, inflated from good_image_item. The
 * constructor only builds the views. init must be called afterwards with a non-null path and the
 * two listeners. It starts loading the picture through the shared ImageLoader, with image_holder
 * shown while loading, for an empty URI and on failure.
 */
package com.sohu.zhan.zhanmanager.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.zhan.zhanmanager.R;

public class GoodImageView extends FrameLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private String mGoodImgPath;
    private ImageView mImageItem;
    private ImageButton mImageOpt;
    private OnClickListener mDeleteClickListener;
    private OnClickListener mImageClickListener;

    /**
     * Shared by every instance: results are cached in memory and on disk, EXIF orientation is
     * applied, and ZhanBitmapDisplay puts the bitmap on screen.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_holder)
            .showImageForEmptyUri(R.drawable.image_holder)
            .showImageOnFail(R.drawable.image_holder)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new ZhanBitmapDisplay())
            .build();
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    public GoodImageView(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.good_image_item, this, true);
        assert view != null;
        mImageItem = (ImageView) view.findViewById(R.id.good_image_item);
        // FIT_CENTER scales the picture to fit inside the view while keeping its aspect ratio.
        mImageItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageOpt = (ImageButton) view.findViewById(R.id.good_image_opt);
    }

    public void init(String imgPath, OnClickListener deleteClickListener, OnClickListener imageClickListener) {
        this.mGoodImgPath = imgPath;
        this.mDeleteClickListener = deleteClickListener;
        this.mImageClickListener = imageClickListener;

        // An http or https prefix in any letter case is loaded as a network address; any other
        // path is read as a local file.
        if (mGoodImgPath.regionMatches(true, 0, "http://", 0, 7) || mGoodImgPath.regionMatches(true, 0, "https://", 0, 8)) {
            // Network addresses are requested exactly as given, with no size rewrite.
            imageLoader.displayImage(mGoodImgPath, mImageItem, options);
        } else {
            imageLoader.displayImage("file://" + mGoodImgPath, mImageItem, options);
        }

        // The delete listener goes on the button and the other listener on the picture; a null
        // argument clears that view's click listener.
        mImageOpt.setOnClickListener(mDeleteClickListener);
        mImageItem.setOnClickListener(mImageClickListener);
    }
}
