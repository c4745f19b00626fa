/*
 * Shows a page in a WebView with a refresh action and a progress bar tied to page loading. Links
 * are intercepted: tel and sms open the dialer or messaging app, http and https load in place, and
 * other schemes are dropped. When the page asks for a file, the user picks camera or gallery. The
 * result comes back through onActivityResult, the image is compressed to a timestamped cache file,
 * and a Uri is handed to the page's pending callback, which is then cleared.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends ActionBarActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar mProgress;
    private MenuItem mMenuRefresh;
    private FrameLayout mLayout;
    /**
     * Read from the LOAD_URL extra only when there is no saved state.
     */
    private String mLoadUrl;
    private String mCompressPath;
    private String mImagePath;  // 拍照图片路径

    public static final String LOAD_URL = "load_url";

    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending callback from the page's file input. While it is non-null, further chooser requests
     * are ignored; it is cleared once an activity result arrives or the chooser is dismissed.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int REQ_CAMERA = 2;   // 拍照
    private final static int REQ_CHOOSE = 3;  // 本地
    private Uri mCameraUri = null; //拍照的地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The yyyyMMdd_HHmmss stamp names one compressed output path per activity instance; every
        // image picked in this instance is compressed to that same path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mCompressPath = FileUtil.getSdcardCacheDir() + File.separator + ".changquan_" + time + ".jpg";

        if (savedInstanceState == null) {
            mLoadUrl = getIntent().getStringExtra(LOAD_URL);
        } else {
            mLoadUrl = savedInstanceState.getString(LOAD_URL);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("关于快站");
        mLayout = (FrameLayout) findViewById(R.id.about);
        mProgress = (ProgressBar) findViewById(R.id.about_ralvidor_progress);
        mWebView = (WebView) findViewById(R.id.about_ralvidor_webView);
        // JavaScript is enabled, so the loaded page can run its scripts, including the file input
        // that reaches openFileChooser.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mLoadUrl);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {  //跳到拨号界面
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("sms:")) {  //跳到短信界面
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) { //界面中加载新的URL
                    view.loadUrl(url);
                }

                // Returning true for every URL means the WebView never navigates on its own; only
                // the http and https branch loads anything in place.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The options menu may not be inflated yet when the first page event fires, so
                // mMenuRefresh can still be null here.
                if (null != mMenuRefresh) {
                    mMenuRefresh.setEnabled(true);
                }

                if (mProgress.isShown()) {
                    mProgress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Refresh stays disabled while a page loads and is re-enabled by onPageFinished or
                // onReceivedError.
                if (null != mMenuRefresh) {
                    mMenuRefresh.setEnabled(false);
                }

                if (!mProgress.isShown()) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (null != mMenuRefresh) {
                    mMenuRefresh.setEnabled(true);
                }

                if (mProgress.isShown()) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results that arrive with no pending page callback are ignored entirely, including the
        // super call.
        if (null == mUploadMessage) {
            return;
        }

        Uri result = null;
        // The camera returns no data because it wrote the photo to mCameraUri, so that Uri is the
        // result; resultCode is consulted only on the camera branch.
        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            afterOpenCamera();
            result = mCameraUri;
        } else if (requestCode == REQ_CHOOSE) {
            result = afterChoicePic(intent);
        }

        // A null result is passed to the callback as well, so the page's input is released.
        mUploadMessage.onReceiveValue(result);

        // Clearing the callback lets the next openFileChooser call open the chooser again.
        mUploadMessage = null;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LOAD_URL, mLoadUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its layout, destroys it and nulls the field; the null check
        // skips teardown if it has already run.
        if (null != mWebView) {
            mLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about_activity, menu);
        // Kept so the page callbacks can toggle the refresh item.
        mMenuRefresh = menu.findItem(R.id.action_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean ret = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK, null);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                ret = true;
                break;
            case R.id.action_refresh:
                mWebView.reload();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(menuItem);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back first walks the WebView history and closes the screen only when there is none left;
        // other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, null);
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * All three openFileChooser forms end in the two-argument one, which ignores acceptType and
     * capture and always offers a camera or gallery image.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgress.setProgress(newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) {
            // A request that arrives while one is pending is dropped, and its callback is never
            // answered.
            if (null == mUploadMessage) {
                mUploadMessage = uploadMsg;
                selectImage();
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }

    private final boolean checkSDcard() {
        // Only the MEDIA_MOUNTED state passes; any other state, including a read-only mount, shows
        // a toast and returns false.
        boolean flag = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    private final void selectImage() {

        if (!checkSDcard()) {
            cancelUpload();
            return;
        }
        String[] selectPicTypeStr = { "拍照上传", "本地上传" };
        // The item index picks the source: 0 opens the camera, 1 opens the gallery.
        new AlertDialog.Builder(this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelUpload();
                    }
                })
                .setItems(selectPicTypeStr,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // 相机拍摄
                                switch (which) {
                                case 0:
                                    openCarcme();
                                    break;
                                // 手机相册
                                case 1:
                                    choicePic();
                                    break;
                                default:
                                    break;
                                }
                            }
                        }).show();

    }

    private void cancelUpload() {
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private void openCarcme() {
        Intent carmeraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp names the capture file in the cache directory. Missing parent
        // directories are created, and a file already at that name is deleted first.
        mImagePath = FileUtil.getSdcardCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
        File vFile = new File(mImagePath);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // The camera writes its full-size output to this file Uri, which onActivityResult later
        // returns to the page.
        mCameraUri = Uri.fromFile(vFile);
        carmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(carmeraIntent, REQ_CAMERA);
    }

    private void afterOpenCamera() {
        // Registers the photo in the media store and compresses a copy to mCompressPath, but the
        // page receives mCameraUri, not the compressed file.
        File f = new File(mImagePath);
        addImageGallery(f);
        FileUtils.compressFile(f.getPath(), mCompressPath);
    }

    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media-store row records only the file path and the MIME type.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void choicePic() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        // Wrapped in a chooser with no title, so the user picks among the apps that can supply
        // images.
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    private Uri afterChoicePic(Intent intent) {
        // the picker returns no intent when it is cancelled
        if (intent == null) {
            return null;
        }
        String[] proj = { MediaStore.Images.Media.DATA };
        // A null cursor, or one without a file path (a provider other than the media store), gets
        // the same unsupported-format toast as a bad extension.
        Cursor cursor = managedQuery(intent.getData(), proj, null, null, null);
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            return null;
        }
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (!cursor.moveToFirst()) {
            return null;
        }

        String path = cursor.getString(column_index);
        Uri uri = null;
        // Only the .png, .PNG, .jpg and .JPG suffixes pass; /sdcard/a.PNG is compressed and the
        // compressed copy's Uri is returned, while /sdcard/a.jpeg or a.Jpg gets the toast and
        // null.
        if (path != null
                && (path.endsWith(".png") || path.endsWith(".PNG")
                        || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
            File newFile = FileUtils.compressFile(path, mCompressPath);
            uri = Uri.fromFile(newFile);

        } else {
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
        }

        return uri;
    }
}
