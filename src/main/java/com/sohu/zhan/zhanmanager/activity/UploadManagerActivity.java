/*
 * Shows the shared upload queue from UploadServiceData in a list and lets the user select rows to
 * start, pause or delete them, or add images from the camera or the local album. Tapping a row
 * flips that image's selected flag and posts a UploadManagerActivityEvent, which this same
 * activity receives on the main thread to show or hide the operation bar. An UploadEvent of type 1
 * only refreshes the list. After a camera capture, getAllSites checks the current site's image
 * quota on the server, and only when there is room does UploadImageTask build a LocalImageBean and
 * insert it through ZhanUploadManager. Selection flags live on the shared UploadImage objects, so
 * the home button and the back key clear them before finishing.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.adapter.UploadManagerAdapter;
import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.event.UploadEvent;
import com.sohu.zhan.zhanmanager.event.UploadManagerActivityEvent;
import com.sohu.zhan.zhanmanager.json.SiteJsonUtils;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.SiteNetworkUtils;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.sohu.zhan.zhanmanager.utils.ZhanDatabaseUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus only between onResume and onPause, so its two onEventMainThread
 * handlers run only while it is in the foreground.
 */
public class UploadManagerActivity extends ActionBarActivity {
    private static final String TAG = UploadManagerActivity.class.getSimpleName();
    
    /**
     * The adapter wraps the shared mUploadList itself, so changes made to that list appear once
     * notifyDataSetChanged is called.
     */
    private ListView mUploadIamgeListView;
    private UploadManagerAdapter mUploadImageAdapter;
    
    /* 图片操作 */
    private LinearLayout mUploadOperation;
    /**
     * All three buttons share mOnClickListener, which dispatches on the view id.
     */
    private ImageButton mUploadStart;
    private ImageButton mUploadPause;
    private ImageButton mUploadDelete;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera URI is restored because onActivityResult needs it if this activity was
        // recreated while the capture screen was open.
        if (savedInstanceState != null) {
            mTakenImageUri = savedInstanceState.getParcelable("taken_image_uri");
        }
        setContentView(R.layout.activity_uploadmanager);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle("上传管理");
        
        mUploadIamgeListView = (ListView)findViewById(R.id.upload_listview);
        // Empty View
        mUploadIamgeListView.setEmptyView(findViewById(R.id.empty));
        // The adapter and the click handler below both index the same shared list, so a row
        // position maps straight to an UploadImage (no header view is added here).
        mUploadImageAdapter = new UploadManagerAdapter(UploadManagerActivity.this,
                UploadServiceData.getInstance().mUploadList);
        mUploadIamgeListView.setAdapter(mUploadImageAdapter);
        mUploadIamgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Toggle Selected
                UploadImage image = UploadServiceData.getInstance().mUploadList.get(position);
                image.setmSelected(!image.ismSelected());
                // Only the tapped row's checkbox is updated, through its view holder, rather than
                // rebinding the whole list.
                UploadManagerAdapter.UploadImageItemViewHolder viewHolder =
                        (UploadManagerAdapter.UploadImageItemViewHolder) view.getTag();
                // The post comes back to onEventMainThread(UploadManagerActivityEvent) in this
                // class. Selecting always shows the bar, while deselecting hides it only when no
                // image is still selected.
                viewHolder.mSelected.setChecked(image.ismSelected());
                // Show operations or not
                EventBus.getDefault().post(new UploadManagerActivityEvent(1, position,
                        image.ismSelected()));
            }
        });

        /* 图片操作 */
        mUploadOperation = (LinearLayout)findViewById(R.id.upload_operation);
        mUploadStart = (ImageButton)findViewById(R.id.upload_start);
        mUploadPause = (ImageButton)findViewById(R.id.upload_pause);
        mUploadDelete = (ImageButton)findViewById(R.id.upload_delete);
        // The bar stays hidden until the first selection, because showOpt(false) runs right after
        // these bindings.
        mUploadStart.setOnClickListener(mOnClickListener);
        mUploadPause.setOnClickListener(mOnClickListener);
        mUploadDelete.setOnClickListener(mOnClickListener);
        // 隐藏操作栏
        showOpt(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired, with onResume here and onPause below.
        MobclickAgent.onResume(this);
        // Pairs with unregister in onPause. Events posted while paused are not delivered, so the
        // list may only catch up on the next refresh.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads. A null is stored if no capture has started
        // yet.
        outState.putParcelable("taken_image_uri", mTakenImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled or failed captures do nothing. A successful capture announces the file to the
        // media scanner and then runs the quota check for one image, and the upload itself starts
        // only from that check's success path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_IMAGE_CAPTURE:
                    DebugLog.i(mTakenImageUri.getPath());
                    // Tell the media scanner about the new file so that it is immediately available
                    // to the user.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(mTakenImageUri);
                    UploadManagerActivity.this.sendBroadcast(mediaScanIntent);
                    // 检查图片数
                    getAllSites(1);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_uploadmanager_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true, and any other item is passed to the superclass for its
        // answer.
        boolean retVal = true;
        
        switch (item.getItemId()) {
            // ActionBar Home Button
            case android.R.id.home:
                // Selection is cleared before leaving, since the flags live on the shared images
                // and would otherwise still be set when the list is shown again.
                noneSelect();
                UploadManagerActivity.this.finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.action_uploadmanager_add:
                showFloatMenu();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    // EventBus
    public void onEventMainThread(UploadEvent uploadEvent) {
        // Notify Adapter
        if (uploadEvent.getmType() == 1) {
            mUploadImageAdapter.notifyDataSetChanged();
        }
    }
    
    // EventBus
    public void onEventMainThread(UploadManagerActivityEvent e) {
        // Example: with two images selected, unselecting one leaves getSelectCount at 1, so the
        // bar stays visible. Unselecting the second gives 0 and the bar hides.
        if (e.getmType() == 1) {
            if (e.ismSelected()) {
                showOpt(true);
            } else {
                // 判断有无选中图片
                if (getSelectCount() == 0) {
                    showOpt(false);
                }
            }
        }
    }
    
    /**
     * Visibility is changed only when isShown differs from the request. isShown also reflects the
     * visibility of ancestor views, not just this layout.
     */
    private void showOpt(boolean bShow) {
        if (bShow) {
            if (!mUploadOperation.isShown()) {
                mUploadOperation.setVisibility(View.VISIBLE);
            }
        } else {
            if (mUploadOperation.isShown()) {
                mUploadOperation.setVisibility(View.GONE);
            }
        }
    }
    
    // 开始
    private void startTasks() {
        // 更新状态
        optTasks(30);
        // optTasks has just written status 30 to each selected image. Selection is then cleared
        // and the bar hidden, and the notify redraws the rows with their new status.
        noneSelect();
        showOpt(false);
        mUploadImageAdapter.notifyDataSetChanged();
    }
    
    // 暂停
    private void pauseTasks() {
        // 更新状态
        optTasks(40);
        // Same sequence as startTasks, but optTasks writes status 40.
        noneSelect();
        showOpt(false);
        mUploadImageAdapter.notifyDataSetChanged();
    }
    
    // 删除
    private void deleteTasks() {
        // Nothing is deleted until the user confirms in this dialog; the cancel button only
        // dismisses it.
        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(UploadManagerActivity.this);

        SpannableString msg1 = new SpannableString("删除上传任务，是否继续？");
        // Each dialog string is a SpannableString whose span covers its full length, so the
        // bundled typeface applies to every character.
        msg1.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                        "FZZhongDengXian.ttf"), 0, msg1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        deleteBuilder.setMessage(msg1);
        
        SpannableString msg2 = new SpannableString("继续");
        msg2.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                        "FZZhongDengXian.ttf"), 0, msg2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteBuilder.setPositiveButton(msg2,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Selected images are collected and their database rows removed first,
                        // then dropped from the shared list in one deleteTasks call. This keeps
                        // the for-each loop from walking a list that is being changed.
                        ArrayList<UploadImage> deleteUploadList = new ArrayList<UploadImage>();
                        for (UploadImage image :  UploadServiceData.getInstance().mUploadList) {
                            if (image.ismSelected()) {
                                deleteUploadList.add(image);
                                // 删除数据库
                                ZhanDatabaseUtil.getInstance().deleteUploadImage(image.getId());
                            }
                        }
                        // 直接删除
                        UploadServiceData.getInstance().deleteTasks(deleteUploadList);
                        // Clearing flags after the removal only touches images that remain, which
                        // at this point are all unselected.
                        noneSelect();
                        showOpt(false);
                        mUploadImageAdapter.notifyDataSetChanged();
                    }
                });

        SpannableString msg3 = new SpannableString("取消");
        msg3.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                        "FZZhongDengXian.ttf"), 0, msg3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteBuilder.setNegativeButton(msg3,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel
                    }
                });
        // The dialog is shown without blocking; the positive listener does the work later on the
        // main thread.
        deleteBuilder.create().show();
    }
    
    // 获取选择个数
    private int getSelectCount() {
        // Counts with a full pass over the shared list on each call; an empty list gives 0.
        int count = 0;
        
        for (UploadImage image :  UploadServiceData.getInstance().mUploadList) {
            if (image.ismSelected()) {
                count++;
            }
        }
        
        return count;
    }

    // 任务操作
    private void optTasks(int status) {
        // Only selected images get the new status; unselected ones keep theirs, and with nothing
        // selected nothing changes.
        for (UploadImage image :  UploadServiceData.getInstance().mUploadList) {
            if (image.ismSelected()) {
                image.setStatus(status);
            }
        }
    }
    
    // 取消全选
    private void noneSelect() {
        // Clears the flag on each selected image; the list contents and order are untouched.
        for (UploadImage image :  UploadServiceData.getInstance().mUploadList) {
            if (image.ismSelected()) {
                image.setmSelected(false);
            }
        }
    }

    // 悬浮菜单
    private void showFloatMenu() {
        // The order of items sets the which index used below: 0 is the camera and 1 is the local
        // album.
        SpannableString msg1 = new SpannableString("拍照上传");
        msg1.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                        "FZZhongDengXian.ttf"), 0, msg1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        SpannableString msg2 = new SpannableString("本地上传");
        msg2.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                        "FZZhongDengXian.ttf"), 0, msg2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        SpannableString[] items = {msg1, msg2};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        switch (which) {
                            // 拍照
                            case 0:
                                MobclickAgent.onEvent(getApplicationContext(), "camera_upload");
                                Intent intentTakenImage = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The URI is stored in the field before launching, so
                                // onActivityResult and onSaveInstanceState can reach the output
                                // file.
                                mTakenImageUri = FileUtil.generateImageUri();
                                intentTakenImage.putExtra(MediaStore.EXTRA_OUTPUT, mTakenImageUri);
                                // The request code must match the FLAG_IMAGE_CAPTURE case in
                                // onActivityResult, or the result is ignored.
                                startActivityForResult(intentTakenImage, FLAG_IMAGE_CAPTURE);
                                break;
                            // 本地导入
                            case 1:
                                MobclickAgent.onEvent(getApplicationContext(), "local_upload");
                                // The local album is opened with startActivity and no result, so
                                // nothing in this class reacts when it returns.
                                Intent intentLocal = new Intent();
                                intentLocal.setClass(UploadManagerActivity.this,
                                        LocalAlbumActivity.class);
                                UploadManagerActivity.this.startActivity(intentLocal);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        dialog.show();
    }

    // 拍照后，上传
    private void uploadCaptureImage() {
        // Uploads the most recently captured URI; the task reads the file size off the main
        // thread.
        new UploadImageTask().execute(new Uri[]{mTakenImageUri});
    }
    
    /**
     * 上传拍照图片任务
     */
    private class UploadImageTask extends AsyncTask<Uri, Void, LocalImageBean> {
        @Override
        protected LocalImageBean doInBackground(Uri... uris) {
            // The URI's path is treated as a local file path. The name is what follows the last
            // slash: "/a/b/p.jpg" gives "p.jpg", and a path with no slash gives the whole string,
            // since -1 + 1 is 0.
            String uriString = uris[0].getPath();
            assert uriString != null;
            String fileName = uriString.substring(uriString.lastIndexOf('/') + 1);
            // 转为Bean
            LocalImageBean localImageBean = new LocalImageBean();
            
            localImageBean.setmUploadFileId(Long.MAX_VALUE);
            localImageBean.setmUploadFileTitle(fileName);
            File file = new File(uriString);
            // File.length returns 0 for a missing file, so an absent capture yields size 0 instead
            // of an exception.
            localImageBean.setmUploadFileSize(file.length());
            localImageBean.setmUploadFileUri(uriString);

            return localImageBean;
        }

        @Override
        protected void onPostExecute(LocalImageBean result) {
            // onPostExecute runs on the main thread, so inserting the task and refreshing the
            // adapter are done on the UI thread.
            super.onPostExecute(result);
            // 写入数据表
            ZhanUploadManager.getInstance().insertUploadTask(result);
            // 刷新列表
            mUploadImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Initialized when the activity is constructed, so it is already non-null when onCreate
     * attaches it to the buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.upload_start:
                    startTasks();
                    break;
                case R.id.upload_pause:
                    pauseTasks();
                    break;
                case R.id.upload_delete:
                    deleteTasks();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests sites 0 to 50 and looks for the one whose id equals UploadServiceData.mSiteId. If
     * the current site is not in that page, the "service error" toast is shown. count is the
     * number of images about to be added, which is 1 for a capture.
     */
    private void getAllSites(final int count) {
        SiteNetworkUtils.getSites(0, 50, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject
                    response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.i(response.toString());
                try {
                    // A ret of 0 means success. Any other value shows the server's msg text as a
                    // toast.
                    int ret = response.getInt("ret");
                    if (ret == 0) {
                        ArrayList<SiteBean> allSites = (ArrayList<SiteBean>)SiteJsonUtils.parseArray(response.
                                                get("data").toString(),
                                SiteBean.class);
                        // 匹配当前
                        SiteBean currentSite = null;
                        // TextUtils.equals treats two nulls as equal and does not throw on a null
                        // id.
                        for (SiteBean site : allSites) {
                            if (TextUtils.equals(site.getmSiteId(), UploadServiceData.getInstance().mSiteId)) {
                                currentSite = site;
                                break;
                            }
                        }
                        
                        if (currentSite != null) {
                            // 所有图片数量（正在上传+已经上传） +　当前上传数量 > 总量:not ok
                            if ((currentSite.getmSiteImageNum() + UploadServiceData.getInstance()
                                    .mUploadTotal + count) > currentSite
                                    .getmSiteImageTotal()) {
                                SpannableString msg1 = new SpannableString("确定");
                                msg1.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                                                "FZZhongDengXian.ttf"), 0, msg1.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                SpannableString msg2 = new SpannableString("图片数量已超过站点限制，请联系客服扩容或升级");
                                msg2.setSpan(new TypefaceSpan(UploadManagerActivity.this,
                                                "FZZhongDengXian.ttf"), 0, msg2.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        UploadManagerActivity.this);
                                // A null listener on the positive button just dismisses the
                                // dialog.
                                alert.setPositiveButton(msg1, null)
                                        .setMessage(msg2);
                                alert.create().show();
                                // Returning here skips uploadCaptureImage, so the captured file
                                // stays on the device but is not queued.
                                return;
                            }
                        } else {
                            // No matching site means the quota cannot be checked, so the upload is
                            // refused.
                            SuperToastUtils.showToast(UploadManagerActivity.this,
                                    "服务异常");
                            return;
                        }

                        // 其他only ok
                        uploadCaptureImage();
                    } else {
                        SuperToastUtils.showToast(UploadManagerActivity.this,
                                response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached if ret, data or msg is missing or has the wrong type; the capture is
                    // then not uploaded.
                    e.printStackTrace();
                    SuperToastUtils.showToast(UploadManagerActivity.this,
                            "服务异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                // Transport or non-JSON failures land here and only show the network error
                // message.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                SuperToastUtils.showToast(UploadManagerActivity.this,
                        getString(R.string.network_error_msg));
            }
        });
    }
    
    /**
     * Request code used only for the camera intent and matched in onActivityResult.
     */
    private static final int FLAG_IMAGE_CAPTURE = 101;
    
    /**
     * Output URI of the latest camera capture. It is null until the camera menu item is first
     * chosen, unless restored from saved state.
     */
    private Uri mTakenImageUri;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the home button: it clears selection, finishes and plays the same
        // transition. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            noneSelect();
            UploadManagerActivity.this.finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
