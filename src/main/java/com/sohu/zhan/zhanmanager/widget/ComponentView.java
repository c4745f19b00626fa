/*
 * A composite editor row inflated from component_item: an editable text field on top, an image
 * area in the middle with a loading spinner, and a second text field below. The owner assigns an
 * index that is copied to both text fields and to a tag on the image. It fills the middle with
 * addMiddleImage or replaceMiddleImage, which load the picture through the shared ImageLoader and
 * show the spinner while loading. Text, focus and visibility calls take a ViewPosition; text and
 * focus calls act on TOP and BOTTOM only, while visibility also covers MIDDLE.
 */
package com.sohu.zhan.zhanmanager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

public class ComponentView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private ZhanEditText mTopView;
    private ZhanEditText mBottomView;
    private RelativeLayout mMiddleView;
    private ImageView mImage;
    private ProgressBar mProgress;
    private String mImageId;
    private String mImageUri;
    private int mIndex;

    /**
     * Shared by all instances. Empty or failed loads show image_holder, results are cached in
     * memory and on disk, and EXIF orientation is applied. A 200 ms fade runs only for images that
     * came from the network, and each bitmap then passes through ZhanBitmapProcessor.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_holder)
            .showImageOnFail(R.drawable.image_holder)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(200, true, false, false))
            .postProcessor(new ZhanBitmapProcessor(320, 480))
            .build();
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Post-processing step that redraws the bitmap through a Matrix whose scale is computed from
     * the bitmap's own size.
     */
    private static class ZhanBitmapProcessor implements BitmapProcessor {
        private int width;
        private int height;

        public ZhanBitmapProcessor(int width, int height) {
            this.width = width;
            this.height = height;
        }


        @Override
        public Bitmap process(Bitmap bitmap) {
            return adjustBitmap(bitmap);
        }

        public Bitmap adjustBitmap(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            //计算缩放比例（目前保持原尺寸，比例为1）
            int newWidth = width;
            int newHeight = height;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            //取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            //得到新的图片
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newBitmap;
        }
    }

    public ComponentView(Context context, int index) {
        super(context);
        init(context, index);
    }

    private void init(Context context, int index) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the freshly inflated children.
        View view = mInflater.inflate(R.layout.component_item, this, true);

        mTopView = (ZhanEditText) view.findViewById(R.id.component_top);
        mTopView.setTypeface(TypefaceSpan.getTypeface(context, "FZZhongDengXian.ttf"));
        // The ViewPosition tag lets code that receives only the text field tell the top one from
        // the bottom one.
        mTopView.setTag(ViewPosition.TOP);
        mBottomView = (ZhanEditText) view.findViewById(R.id.component_bottom);
        mBottomView.setTypeface(TypefaceSpan.getTypeface(context, "FZZhongDengXian.ttf"));
        mBottomView.setTag(ViewPosition.BOTTOM);
        mMiddleView = (RelativeLayout) view.findViewById(R.id.component_middle);
        mImage = (ImageView) view.findViewById(R.id.component_image);

        mProgress = (ProgressBar) view.findViewById(R.id.component_loading);

        // Called last because it writes to mTopView, mBottomView and mImage, which are only set by
        // the lookups above.
        setmIndex(index);
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
        mTopView.setmIndex(mIndex);
        mBottomView.setmIndex(mIndex);
        // Stored under tag_component_imageview_first so that a click listener that receives only
        // the ImageView can read which row it belongs to.
        mImage.setTag(R.id.tag_component_imageview_first, mIndex);
    }

    public String getmImageId() {
        return mImageId;
    }

    public void setmImageId(String mImageId) {
        this.mImageId = mImageId;
    }

    public String getmImageUri() {
        return mImageUri;
    }

    public void setmImageUri(String mImageUri) {
        this.mImageUri = mImageUri;
    }

    public String getmImageName() {
        // Returns the name stored by addMiddleImage or replaceMiddleImage, or null before either
        // has run.
        return (String) mImage.getTag(R.id.tag_component_imageview_second);
    }

    public void addMiddleImage(String imgUri, String imgName, OnClickListener operate1, OnLongClickListener operate2) {
        // mImageUri is set before the checks below read it, so imgUri must not be null.
        setmImageUri(imgUri);
        // Only these http and https spellings count as network addresses; anything else is
        // loaded as a local file path.
        if (mImageUri.startsWith("http://") || mImageUri.startsWith("HTTP://")
                || mImageUri.startsWith("https://") || mImageUri.startsWith("HTTPS://")) {
            // 网络图片请求700x700尺寸
            String newUri = mImageUri.replaceAll("-\\d{1,3}-\\d{1,3}$", "-700-700");
            // The rewrite only touches a trailing -W-H with one to three digits each:
            // ...photo-120-80 becomes ...photo-700-700, while ...photo-1200-800, or a URI without
            // that ending, is requested unchanged.
            imageLoader.displayImage(newUri, mImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The spinner is shown when loading starts and hidden again on failure or on
                    // completion.
                    mProgress.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    mProgress.setVisibility(GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mProgress.setVisibility(GONE);
                }
            });

        } else {
            imageLoader.displayImage("file://" + mImageUri, mImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    mProgress.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    mProgress.setVisibility(GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mProgress.setVisibility(GONE);
                }
            });
        }

        mImage.setTag(R.id.tag_component_imageview_second, imgName);
        // Click and long-click listeners are replaced on each call; passing null removes them.
        mImage.setOnClickListener(operate1);
        mImage.setOnLongClickListener(operate2);

    }

    /**
     * Loads a new picture into the middle area the same way as addMiddleImage, but keeps the click
     * and long-click listeners already set on the image.
     */
    public void replaceMiddleImage(String imgUri, String imgName) {
        setmImageUri(imgUri);
        if (mImageUri.startsWith("http://") || mImageUri.startsWith("HTTP://")
                || mImageUri.startsWith("https://") || mImageUri.startsWith("HTTPS://")) {
            // Same size rewrite as in addMiddleImage, so both methods request the same 700-700
            // variant.
            String newUri = mImageUri.replaceAll("-\\d{1,3}-\\d{1,3}$", "-700-700");
            imageLoader.displayImage(newUri, mImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    mProgress.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    mProgress.setVisibility(GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mProgress.setVisibility(GONE);
                }
            });
        } else {
            imageLoader.displayImage("file://" + mImageUri, mImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    mProgress.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    mProgress.setVisibility(GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    mProgress.setVisibility(GONE);
                }
            });
        }

        mImage.setTag(R.id.tag_component_imageview_second, imgName);
    }

    public void setViewFocus(ViewPosition position) {
        switch (position) {
            case TOP:
                mTopView.requestFocus();
                // Moves the cursor to the end of the current text once the field has focus; MIDDLE
                // has no case here and does nothing.
                mTopView.setSelection(getViewText(position).length());
                break;
            case BOTTOM:
                mBottomView.requestFocus();
                mBottomView.setSelection(getViewText(position).length());
                break;
        }
    }

    public void setViewVisibility(int visibility, ViewPosition position) {
        switch (position) {
            case TOP:
                mTopView.setVisibility(visibility);
                break;
            case MIDDLE:
                mMiddleView.setVisibility(visibility);
                break;
            case BOTTOM:
                mBottomView.setVisibility(visibility);
                break;
        }
    }

    public int getViewVisibility(ViewPosition position) {
        // -1 is only the starting value: every ViewPosition constant has a case below, so any
        // constant returns a real View visibility.
        int visibility = -1;
        switch (position) {
            case TOP:
                visibility = mTopView.getVisibility();
                break;
            case MIDDLE:
                visibility = mMiddleView.getVisibility();
                break;
            case BOTTOM:
                visibility = mBottomView.getVisibility();
                break;
        }
        return visibility;
    }

    public void setViewText(String text, ViewPosition position) {
        switch (position) {
            case TOP:
                mTopView.setText(text);
                break;
            case BOTTOM:
                mBottomView.setText(text);
                break;
        }
    }

    /**
     * append keeps the existing text and adds to its end, unlike setViewText, which replaces it.
     */
    public void addViewText(String text, ViewPosition position) {
        switch (position) {
            case TOP:
                mTopView.append(text);
                break;
            case BOTTOM:
                mBottomView.append(text);
                break;
        }
    }

    public String getViewText(ViewPosition position) {
        // Stays null for MIDDLE, which has no text field, so callers that pass MIDDLE get null
        // back.
        String text = null;
        switch (position) {
            case TOP:
                text = mTopView.getText().toString();
                break;
            case BOTTOM:
                text = mBottomView.getText().toString();
                break;
        }
        return text;
    }

    /**
     * TOP and BOTTOM name the two text fields and MIDDLE names the image area; the same constants
     * are set as tags on the text fields.
     */
    public enum ViewPosition {
        TOP, BOTTOM, MIDDLE
    }


}
