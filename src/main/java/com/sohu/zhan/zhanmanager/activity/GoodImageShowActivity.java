/*
 * Shows a list of product images in a swipeable pager where each entry may be an http URL or a
 * local file path, and lets the user edit or delete the image on screen. The activity and its
 * pager adapter share one ArrayList, so edits and deletions made through the menu change what the
 * adapter shows once notifyDataSetChanged runs. mCurPosition is kept by the page-change listener
 * and read by edit, delete and the edit result. On back or home, the changed list is returned to
 * the caller with RESULT_OK.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sohu.imageedit.ImageEditActivity;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.sohu.zhan.zhanmanager.widget.HackyViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;

public class GoodImageShowActivity extends ActionBarActivity {

    private static final String TAG = GoodImageShowActivity.class.getSimpleName();

    /**
     * Request code for the image editor; onActivityResult acts only on results carrying this code.
     */
    private static final int FLAG_IMAGE_EDIT = 100;

    /**
     * Extra and saved-state key for the incoming list; GOOD_IMAGE_POSITION holds the starting
     * index, and GOOD_IMAGE_LIST_RET is the key the edited list goes back under.
     * GOOD_IMAGE_LIST_ORIGIN goes back beside it: for each returned entry, the one it was given as,
     * so a caller can tell an edited image (a local path in its original's place) from a new one.
     */
    public static final String GOOD_IMAGE_LIST = "good_image_list";
    public static final String GOOD_IMAGE_LIST_RET = "good_image_list_ret";
    public static final String GOOD_IMAGE_POSITION = "good_image_position";
    public static final String GOOD_IMAGE_LIST_ORIGIN = "good_image_list_origin";

    /**
     * The same instance is handed to SamplePagerAdapter, so every change made here is what the
     * pager displays.
     */
    private ArrayList<String> mGoodImageList;
    private ArrayList<String> mOriginList;
    private TextView mGoodImageCount;
    private ViewPager mGoodImageViewPager;
    private SamplePagerAdapter mGoodImageAdapter;
    /**
     * Index of the page on screen; edit, delete and the editor result all act on this entry.
     */
    private int mCurPosition;

    /**
     * The placeholder drawable shows for a null URI and on failure; the fade-in takes 200 ms and,
     * by the displayer's flags, runs only for images that come from the network.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_holder)
            .showImageOnFail(R.drawable.image_holder)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(200, true, false, false))
            .build();

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        // Keeps mCurPosition and the "n/total" label in step with the page the user swiped to, for
        // example index 2 of 5 shows "3/5".
        @Override
        public void onPageSelected(int i) {
            mCurPosition = i;
            mGoodImageCount.setText((mCurPosition +1) + "/" + mGoodImageList.size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Saved state wins over the launching intent, so a recreated activity keeps edits and
     * deletions instead of reloading the original list. The intent must carry a non-null list,
     * because size() is called on it below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodimage_show);
        if(savedInstanceState == null){
            mGoodImageList = getIntent().getStringArrayListExtra(GOOD_IMAGE_LIST);
            mCurPosition = getIntent().getIntExtra(GOOD_IMAGE_POSITION, 0);
            mOriginList = new ArrayList<String>(mGoodImageList);
        }else{
            mGoodImageList = savedInstanceState.getStringArrayList(GOOD_IMAGE_LIST);
            mCurPosition = savedInstanceState.getInt(GOOD_IMAGE_POSITION, 0);
            mOriginList = savedInstanceState.getStringArrayList(GOOD_IMAGE_LIST_ORIGIN);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("商品详情图");

        mGoodImageCount = (TextView) findViewById(R.id.goodimage_show_count);
        mGoodImageCount.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mGoodImageViewPager = (HackyViewPager) findViewById(R.id.goodimage_show_viewpager);
        mGoodImageViewPager.setPageTransformer(true, new DepthPageTransformer());
        mGoodImageViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mGoodImageAdapter = new SamplePagerAdapter(mGoodImageList);
        mGoodImageViewPager.setAdapter(mGoodImageAdapter);
        // Set after the adapter is attached so the pager can jump to the requested page; the label
        // is set by hand because the listener is not relied on to fire for the first page.
        mGoodImageViewPager.setCurrentItem(mCurPosition);
        mGoodImageCount.setText((mCurPosition + 1) + "/" + mGoodImageList.size());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_goodimageshow_activity, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home button hands the current list back to the caller with RESULT_OK, the same way the
     * back key does in onKeyDown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;
        switch (item.getItemId()){
            case android.R.id.home:{
                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra(GOOD_IMAGE_LIST_RET, mGoodImageList);
                resultIntent.putStringArrayListExtra(GOOD_IMAGE_LIST_ORIGIN, mOriginList);
                setResult(RESULT_OK, resultIntent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            }
            case R.id.action_goodimageshow_edit:{
                editGoodImage();
                break;
            }
            case R.id.action_goodimageshow_delete:{
                deleteGoodImage();
                break;
            }
            default:{
                isConsumed = super.onOptionsItemSelected(item);
                break;
            }
        }

        return isConsumed;
    }

    /**
     * The list is saved with any edits and deletions, so onCreate restores the changed list and
     * not the one from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(GOOD_IMAGE_LIST, mGoodImageList);
        outState.putInt(GOOD_IMAGE_POSITION, mCurPosition);
        outState.putStringArrayList(GOOD_IMAGE_LIST_ORIGIN, mOriginList);
    }

    /**
     * The editor's output URI replaces the entry at mCurPosition with a local path; the adapter
     * then rebuilds its pages because getItemPosition returns POSITION_NONE. Data is read without
     * a null check, so a RESULT_OK reply must carry the "bitmap_output_uri" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == FLAG_IMAGE_EDIT){
                Uri editedImageUri = data.getParcelableExtra("bitmap_output_uri");
                String editedImagePath = editedImageUri.getPath();
                DebugLog.i(editedImagePath);
                mGoodImageList.set(mCurPosition, editedImagePath);
                mGoodImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The editor is given a file URI. An http entry is first downloaded and cached, and only the
     * download's callback opens the editor; a local path opens it at once.
     */
    public void editGoodImage(){
        if(mGoodImageList.isEmpty()){
            return;
        }
        String goodImage = mGoodImageList.get(mCurPosition);
        DebugLog.i(goodImage);
        if(goodImage.startsWith("http://") || goodImage.startsWith("HTTP://")){
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // The dialog cannot be cancelled, so the user waits until the download succeeds or
            // fails, and both callbacks dismiss it.
            progressDialog.setCancelable(false);
            SpannableString message = new SpannableString("加载中...");
            message.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            progressDialog.setMessage(message);
            progressDialog.show();
            final String requestUrl = goodImage;
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // The allowed types are regular expressions, and ".*" matches any content type, so the
            // handler takes the response whatever type the server reports.
            String[] allowedTypes = new String[]{".*"};
            httpClient.get(requestUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    super.onSuccess(statusCode, headers, binaryData);
                    progressDialog.dismiss();
                    String editImagePath;
                    try {
                        // The cache file name comes from the MD5 of the URL, so downloading the
                        // same URL again writes the same file. If the write fails, a toast shows
                        // and the editor does not open.
                        editImagePath = FileUtil.writeCacheImage(FileUtil.md5(requestUrl), binaryData);
                    } catch (IOException e) {
                        e.printStackTrace();
                        SuperToastUtils.showToast(GoodImageShowActivity.this, "展示图加载失败，请稍后重试");
                        return;
                    }
                    Uri inputUri = Uri.fromFile(new File(editImagePath));
                    Intent editIntent = new Intent();
                    editIntent.setClass(GoodImageShowActivity.this, ImageEditActivity.class);
                    editIntent.putExtra("bitmap_input_uri", inputUri);
                    startActivityForResult(editIntent, FLAG_IMAGE_EDIT);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    super.onFailure(statusCode, headers, binaryData, error);
                    progressDialog.dismiss();
                    SuperToastUtils.showToast(GoodImageShowActivity.this, getString(R.string.network_error_msg));
                }
            });
        }else{
            Uri inputUri = Uri.fromFile(new File(goodImage));
            Intent editIntent = new Intent();
            editIntent.setClass(this, ImageEditActivity.class);
            editIntent.putExtra("bitmap_input_uri", inputUri);
            startActivityForResult(editIntent, FLAG_IMAGE_EDIT);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Asks for confirmation, then removes the image on screen from the shared list; Cancel does
     * nothing.
     */
    public void deleteGoodImage(){
        if(mGoodImageList.isEmpty()){
            return;
        }
        final String goodImage = mGoodImageList.get(mCurPosition);
        DebugLog.i(goodImage);

        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
        SpannableString message = new SpannableString("确认删除？");
        message.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ok = new SpannableString("继续");
        ok.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancel = new SpannableString("取消");
        cancel.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, cancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteBuilder.setMessage(message);
        deleteBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The removal is by value, so List.remove(Object) drops the first entry equal to
                // this path; its original goes at the same index.
                mOriginList.remove(mGoodImageList.indexOf(goodImage));
                mGoodImageList.remove(goodImage);
                mGoodImageAdapter.notifyDataSetChanged();

                // The condition reduces to mCurPosition < size. Example: with 3 images and index 1
                // deleted, size becomes 2 and the label reads "2/2". With index 2 deleted, 2 < 2
                // is false and the label is left as it was.
                if(mCurPosition + 1 < mGoodImageList.size() + 1) {
                    mGoodImageCount.setText((mCurPosition + 1) + "/" + mGoodImageList.size());
                }
            }
        });
        deleteBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        deleteBuilder.create().show();
    }

    /**
     * The back key returns the list the same way as home, and super.onKeyDown still runs
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent resultIntent = new Intent();
            resultIntent.putStringArrayListExtra(GOOD_IMAGE_LIST_RET, mGoodImageList);
            resultIntent.putStringArrayListExtra(GOOD_IMAGE_LIST_ORIGIN, mOriginList);
            setResult(RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages at or left of center (position in [-1, 0]) stay full size and opaque. A page coming in
     * from the right fades, is shifted back against the slide so it appears to stay in place, and
     * shrinks toward MIN_SCALE.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if(position < -1){
                ViewHelper.setAlpha(view, 0);
            }else if(position <= 0){
                ViewHelper.setAlpha(view, 1);
                ViewHelper.setTranslationX(view, 0);
                ViewHelper.setScaleX(view, 1);
                ViewHelper.setScaleY(view, 1);
            }else if(position <= 1){
                ViewHelper.setAlpha(view, 1 - position);
                ViewHelper.setTranslationX(view, pageWidth * -position);
                // For position 0.5: alpha is 0.5, translation is -0.5 times the width, and scale
                // is 0.75 + 0.25 × 0.5 = 0.875. At position 1 the scale reaches 0.75.
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
            }else{
                // Pages more than one width away on either side are made transparent.
                ViewHelper.setAlpha(view, 0);
            }

        }
    }

    /**
     * Inflates one PhotoView page per list entry and loads it through the shared ImageLoader with
     * the activity's options.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<String> mGoodImages;
        private LayoutInflater mInflater;

        private SamplePagerAdapter(ArrayList<String> imageList){
            // Keeps the reference and does not copy, so the activity's set and remove calls show
            // up here.
            mGoodImages = imageList;
            mInflater = getLayoutInflater();
        }
        @Override
        public int getCount() {
            return mGoodImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final View imageLayout = mInflater.inflate(R.layout.stuffshow_item, container, false);
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.stuff_show_image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.stuff_show_progress);

            String imageUri = mGoodImages.get(position);
            DebugLog.i(imageUri);
            if(!imageUri.startsWith("http://") && !imageUri.startsWith("HTTP://")
                    && !imageUri.startsWith("https://") && !imageUri.startsWith("HTTPS://")) {
                imageUri = "file://" + imageUri;
            }
            // The progress bar is shown when loading starts and hidden on success or failure. The
            // progress listener is empty.
            imageLoader.displayImage(imageUri, imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                }
            });

            // The page must be added to the container here, because destroyItem removes the same
            // view that isViewFromObject compares against.
            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
         * an edited or deleted entry is redrawn instead of a stale page staying in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
