/*
 * Shows a grid of local images passed in by the caller and lets the user tick one or more. On the
 * toolbar's done action it does one of four things: compresses the first pick and returns its
 * local file, uploads one compressed image to the site, or uploads every pick in the background as
 * site images or as invoice images. The image list, selection limit, mode and action type come
 * from the launching intent. Selection state lives on each LocalImageBean in imageList, which the
 * grid adapter and the click handler share. Upload tasks show a LoadingDialog, then either set the
 * result with the last successful upload and finish, or show an error toast. Invoice uploads use a
 * user id from the intent instead of a Site.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ralvidor.apps.sitemanager.SiteManagerApplication;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.adapter.LocalImageAdapter;
import com.ralvidor.apps.sitemanager.model.ImageUpLoadValue;
import com.ralvidor.apps.sitemanager.model.InvoiceUploadImgValue;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.util.ImageFileUtil;
import com.ralvidor.apps.sitemanager.util.ImageUploader;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.util.StorageUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit.mime.TypedFile;

/**
 *  图片选择Activity
 */
public class LocalImageActivity extends BaseActivity implements OnActionBarInterActionListener {
    private static final String TAG = LocalImageActivity.class.getSimpleName();

    /**
     * Intent and saved-state key for the ArrayList of LocalImageBean to show; it is also reused as
     * the result key for the uploaded value.
     */
    public static final String EXTRA_LOCAL_IMAGE_LIST = "local_image_list";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_IMAGES_SELECT = "max_images_select";
    /**
     * Values for EXTRA_SELECT_MODE: in MODE_SINGLE a tap on a new image clears the previous choice
     * first, while MODE_MULTIPLE keeps adding until maxImagesSelect is reached.
     */
    public static final int MODE_SINGLE = 11;
    public static final int MODE_MULTIPLE = 12;

    Picasso picasso;
    LruCache lruCache;
    Toolbar toolbar;
    LocalImageAdapter adapter;
    /**
     * Upper bound on selected images, checked by the grid click handler; defaults to 1 when the
     * intent has no value.
     */
    int maxImagesSelect;
    int selectMode;
    private GridView gridView;
    private ArrayList<LocalImageBean> imageList;
    /**
     * 是否是上传发票图片
     */
    private boolean taxImageUpdate = false;
    /**
     * 发票图片上传需要userid
     */
    private String userId = "";
    Site site;
    /**
     * Taken from the "image_extra" intent value and saved across recreation: 1 compresses and
     * returns a local file, 2 compresses and uploads one image, 3 uploads invoice images, and
     * anything else (0 by default) batch-uploads site images.
     */
    private int actionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_localimage);

        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);

        // On a fresh start everything comes from the intent. After recreation only the list and
        // the action type are restored; the beans keep their selected flags. The limit and mode
        // fall back to one image in single mode.
        if (savedInstanceState == null) {
            imageList = getIntent().getParcelableArrayListExtra(EXTRA_LOCAL_IMAGE_LIST);
            maxImagesSelect = getIntent().getIntExtra(EXTRA_MAX_IMAGES_SELECT, 1); // 默认可选 1 张图
            selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE); // 默认单选
            actionType = getIntent().getIntExtra("image_extra", 0);
        } else {
            imageList = savedInstanceState.getParcelableArrayList(EXTRA_LOCAL_IMAGE_LIST);
            actionType = savedInstanceState.getInt("image_extra");
            maxImagesSelect = 1; // 默认可选 1 张图
            selectMode = MODE_SINGLE; // 默认单选
        }

        // imageList must be non-null by this point, so the caller has to supply
        // EXTRA_LOCAL_IMAGE_LIST.
        for (LocalImageBean image : imageList){
            LogUtil.d("image==============" + image.getmUploadFileUri());
        }

        // Read from the intent on every create, including recreation. When it is set, the user id
        // is kept for invoice uploads and no Site is unwrapped, so site stays null.
        taxImageUpdate = getIntent().getBooleanExtra("TAX_IMAGE_UPDATE_FLAG",false);

        if (taxImageUpdate) {
            userId = getIntent().getStringExtra("USER_ID");
        } else {
            site = (Site) Parcels.unwrap(getIntent().getParcelableExtra("site"));
        }

        // A Picasso instance with its own LRU memory cache is built per activity and handed to the
        // grid adapter for thumbnails.
        lruCache = new LruCache(SiteManagerApplication.getContext());
        picasso = new Picasso.Builder(this).memoryCache(lruCache).build();

        initGridView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    public void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionBack() {
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {
        // Nothing happens when no image is selected. Modes 1 and 2 only use the first selected
        // image, in imageList order.
        if (getSelectedImages().size() > 0){

            if (actionType == 1) { // 压缩所选图片并返回本地地址

                Intent intent = new Intent();
                // Temporary file name in the cache directory built from the current time; for
                // example, time 123456 gives <cacheDir>/site_123456.jpg.
                String tempImagePath = StorageUtil.getCacheDirPath(this) + File.separator + "site_" +
                        String.valueOf(System.currentTimeMillis()) + ".jpg";
                LoadingDialog loadingDialog = new LoadingDialog(this, false); // 显示旋转加载圈
                loadingDialog.show();
                // Compression runs synchronously inside this call, and the dialog is dismissed
                // straight after it returns.
                File output = ImageFileUtil.compressImage(getSelectedImages().get(0).getmUploadFileUri(),
                        tempImagePath);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 返回本地压缩图片地址
                intent.setData(Uri.fromFile(output));
                // The caller receives the compressed file's URI as the intent data.
                setResult(RESULT_OK, intent);
                finish();
            } else if (actionType == 2) { // 压缩后上传单张图片
                String tempImagePath = StorageUtil.getCacheDirPath(this) + File.separator + "site_" +
                        String.valueOf(System.currentTimeMillis()) + ".jpg";
                File file = ImageFileUtil.compressImage(getSelectedImages().get(0).getmUploadFileUri(),
                        tempImagePath);
                // The compressed copy, not the original, is uploaded; uploadImage completes
                // asynchronously through its callback.
                uploadImage(Uri.fromFile(file));
            } else if (actionType == 3) { // 上传发票图片

                uploadInvoiceImages();
            } else {
                uploadImages();  // 其余是上传图片
            }
        }
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.localimage_gridview);

        gridView.setHorizontalSpacing(DisplayUtil.LocalImageFragment.getHorizontalSpacing(this));
        gridView.setVerticalSpacing(DisplayUtil.LocalImageFragment.getVerticalSpacing(this));

        // The adapter gets the same imageList object, so the selection flags changed in the click
        // handler are the ones it reads.
        adapter = new LocalImageAdapter(this, imageList, picasso);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox comes from the tapped cell and is set together with the bean's
                // flag.
                CheckBox cb = (CheckBox) view.findViewById(R.id.localimage_image_selected);  // 点击图片的时候选择选框
                LocalImageBean image = imageList.get(position); // 拿到一张图片
                // Single mode: tapping an unselected image clears every flag first, so the count
                // below becomes 0 and the new image is taken. Tapping the already selected one
                // just deselects it.
                if (selectMode == MODE_SINGLE && !image.ismSelected()) {  // 单选模式检查是否清除之前选中结果
                    clearSelection();
                }
                if (image.ismSelected()) {
                    image.setmSelected(false);
                    cb.setChecked(false);
                } else if (countSelected() < maxImagesSelect) {
                    image.setmSelected(true);
                    cb.setChecked(true);
                } else {
                    Toast.makeText(LocalImageActivity.this, getString(R.string.max_select_message,
                            maxImagesSelect), Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged(); // every cell's mask and tick follow the flags
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The beans carry their selection flags, so ticks survive recreation; the limit and mode
        // are not saved.
        outState.putParcelableArrayList(EXTRA_LOCAL_IMAGE_LIST, imageList);
        outState.putInt("image_extra", actionType);
    }

    /* 当前选中的图片数目 */
    final int countSelected() {
        // Linear scan over imageList, run on every tap to compare against maxImagesSelect.
        int selected = 0;
        for (LocalImageBean image : imageList) {
            if (image.ismSelected()) selected++;
        }
        return selected;
    }

    /* 清除全部选中状态 */
    final void clearSelection() {
        // Used both before a single-mode pick and right after an upload task is started.
        for (LocalImageBean image : imageList) {
            if (image.ismSelected()) {
                image.setmSelected(false);
            }
        }
    }

    private ArrayList<LocalImageBean> getSelectedImages() {
        // Returns a new list in imageList order. Its size is the guard in onActionDone, and
        // element 0 is the image used by modes 1 and 2.
        ArrayList<LocalImageBean> selectedImages = new ArrayList<>();
        for (LocalImageBean image : imageList) {
            if (image.ismSelected()) {
                selectedImages.add(image);
            }
        }
        return selectedImages;
    }

    /* 上传单个图片 */
    private void uploadImage(final Uri output) {
        // The dialog and the URI are handed to SiteImageUploadCallback, and the URI is sent as a
        // string to ImageUploader together with the current site.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        final String fileUri = output.toString();
        loadingDialog.show();
        ImageUploader.upload(site, fileUri, new SiteImageUploadCallback(this, loadingDialog, output));
    }

    /* 批量多个图片 */
    private void uploadImages() {
        // The selection list is built before clearSelection runs, so the task still gets the
        // chosen beans even though their flags are reset right away.
        new UploadImageTask().execute(getSelectedImages());
        clearSelection();
        adapter.notifyDataSetChanged();
    }

    /* 上传发票图片 */
    private void uploadInvoiceImages() {
        // Same order as uploadImages: take the selection, start the task, then clear the flags.
        new UploadInvoiceImageTask().execute(getSelectedImages());
        clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Compresses and uploads each selected image in turn on a background thread, then reports only
     * the last parsed response.
     */
    private class UploadImageTask extends AsyncTask<ArrayList<LocalImageBean>, Void, ImageUpLoadValue> {
        LoadingDialog progressDialog = new LoadingDialog(LocalImageActivity.this);
        /**
         * Overwritten for every successful response, so after the loop it holds the last one.
         */
        ImageUpLoadValue imageUpLoadValue;   /* 图片bean item */

        public UploadImageTask() {

        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
        // 上传接口
        @Override
        protected ImageUpLoadValue doInBackground(ArrayList<LocalImageBean>... arg) {
            ArrayList<LocalImageBean> images = arg[0];
            ImageUpLoadValue returnResult = null;
            if (images != null) {
                // Any exception ends the loop silently, whether from compression, the network call
                // or a missing JSON field; images after the failing one are not uploaded.
                try {
                    for (LocalImageBean image : images) {

                        String tempImagePath = StorageUtil.getCacheDirPath(LocalImageActivity.this)
                                + File.separator + "site_" + String.valueOf(System.currentTimeMillis()) +
                                ".jpg";
                        File file = ImageFileUtil.compressImage(image.getmUploadFileUri(), tempImagePath);

                        // Blocking upload call that sends the site's id and the compressed file as
                        // a generic image part; the third argument is passed as null.
                        JsonObject jsonObject = RalviDor.getInstance().getApiClient().getImageService()
                                .uploadImage(site.siteId, new TypedFile("image/*", file), null);
                        //回调数据方式结构
                        LogUtil.d(jsonObject.toString());
                        imageUpLoadValue = new ImageUpLoadValue();
                        imageUpLoadValue.imageId = jsonObject.get("image_id").getAsString();
                        imageUpLoadValue.imageName = jsonObject.get("image_name").getAsString();
                        imageUpLoadValue.image = jsonObject.get("image_url").getAsString();
                        imageUpLoadValue.imageSize = jsonObject.get("image_size").getAsLong();
                        imageUpLoadValue.createTime = jsonObject.get("create_time").getAsLong();
                    }
                } catch (Exception e) {}
                // With three images where the second fails, the first image's value is returned.
                // If the first fails, null is returned and onUploadFinished shows the error toast.
                returnResult = imageUpLoadValue; // 返回最后一次上传成功的结果
            }
            return returnResult;
        }

        @Override
        protected void onPostExecute(ImageUpLoadValue result) {
            super.onPostExecute(result);
            onUploadFinished(result); // 在PostExecute 的时候设置返回值，
        }

        /**
         * Both cancel callbacks only dismiss the dialog, so a cancelled task sets no result.
         */
        @Override
        protected void onCancelled(ImageUpLoadValue s) {
            onUploadCancelled(s);
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }

        protected void onUploadCancelled(ImageUpLoadValue s) {
            progressDialog.dismiss();
        }

        protected void onUploadFinished(ImageUpLoadValue s) {// 返回上一Activity
            progressDialog.dismiss();
            // A null result means no upload succeeded or the list was null. Otherwise the value
            // goes back under EXTRA_LOCAL_IMAGE_LIST and the activity finishes.
            if (s == null) {
                ToastUtil.showMessage(LocalImageActivity.this, "图片上传出错");
            } else {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_LOCAL_IMAGE_LIST, s);
                intent.putExtra("test", "test");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Same flow as UploadImageTask, but it uploads to the invoice service with userId and keeps
     * only the returned url.
     */
    private class UploadInvoiceImageTask extends AsyncTask<ArrayList<LocalImageBean>, Void, InvoiceUploadImgValue> {
        LoadingDialog progressDialog = new LoadingDialog(LocalImageActivity.this);
        InvoiceUploadImgValue invoiceImage;   /* 图片bean item */

        public UploadInvoiceImageTask() {

        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
        // 上传接口
        @Override
        protected InvoiceUploadImgValue doInBackground(ArrayList<LocalImageBean>... arg) {
            ArrayList<LocalImageBean> images = arg[0];
            InvoiceUploadImgValue returnResult = null;
            if (images != null) {
                try {
                    for (LocalImageBean image : images) {

                        String tempImagePath = StorageUtil.getCacheDirPath(LocalImageActivity.this)
                                + File.separator + "site_" + String.valueOf(System.currentTimeMillis()) +
                                ".jpg";
                        File file = ImageFileUtil.compressImage(image.getmUploadFileUri(), tempImagePath);

                        JsonObject jsonObject = RalviDor.getInstance().getApiClient().getPocketService()
                                .uploadTaxImg(userId, new TypedFile("image/*", file));

                        invoiceImage = new InvoiceUploadImgValue();
                        invoiceImage.url = jsonObject.get("url").getAsString();
                    }
                } catch (Exception e) {
                    // Unlike the site task, a failure is logged before the last successful value
                    // is returned.
                    LogUtil.d("上传发票图片失败: " + e.toString());
                }
                returnResult = invoiceImage; // 返回最后一次上传成功的结果
            }
            return returnResult;
        }

        @Override
        protected void onPostExecute(InvoiceUploadImgValue result) {
            super.onPostExecute(result);
            onUploadFinished(result); // 在PostExecute 的时候设置返回值，
        }

        @Override
        protected void onCancelled(InvoiceUploadImgValue s) {
            onUploadCancelled(s);
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }

        protected void onUploadCancelled(InvoiceUploadImgValue s) {
            progressDialog.dismiss();
        }

        /**
         * The result goes back under the same key as site uploads, but holds an
         * InvoiceUploadImgValue.
         */
        protected void onUploadFinished(InvoiceUploadImgValue s) {// 返回上一Activity
            progressDialog.dismiss();
            if (s == null) {
                ToastUtil.showMessage(LocalImageActivity.this, "图片上传出错");
            } else {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_LOCAL_IMAGE_LIST, s);
                intent.putExtra("test", "test");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
