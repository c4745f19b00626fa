/*
 * onCreate fills the form from forum_info, or uses defaults when that extra is absent. OK checks
 * that the name is not empty, then either uploads the picked image, whose success calls saveForum,
 * or calls saveForum directly. mImagePath holds a picked file that has not been uploaded yet, and
 * mImageUrl holds the URL sent with the forum. Create, modify and delete all share
 * mResponseHandler.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.ForumBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.ForumNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛设置: creates a forum (started with site_info) or edits one (site_info and forum_info):
 * name, avatar and openness (100 public, 200 members, 300 private); an edited forum can also be
 * deleted. A newly picked avatar is uploaded first and its URL sent with the forum.
 */
public class ForumSettingActivity extends ActionBarActivity {

    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private static final int FLAG_IMAGE_LOCAL = 100;

    /**
     * The site that owns the forum; its id goes with every request.
     */
    private SiteBean mSite;
    /**
     * Null means create mode. It decides the title, whether the delete button shows, and whether
     * saving creates or modifies.
     */
    private ForumBean mForum;
    /**
     * Starts empty, so a new forum saved without a picked image sends "". It is replaced by the
     * existing URL when editing, or by the URL returned from an upload.
     */
    private String mImageUrl = "";
    /**
     * Non-null makes OK upload the image before saving.
     */
    private String mImagePath;

    private ImageView mForumLogo;
    private EditText mForumName;
    private RadioGroup mForumOpenness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_setting);
        mSite = getIntent().getParcelableExtra("site_info");
        mForum = getIntent().getParcelableExtra("forum_info");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mForum == null ? "新建论坛" : "论坛设置");
        mForumLogo = (ImageView) findViewById(R.id.forum_setting_logo);
        mForumLogo.setOnClickListener(mOnClickListener);
        mForumName = (EditText) findViewById(R.id.forum_setting_name);
        mForumName.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mForumOpenness = (RadioGroup) findViewById(R.id.forum_setting_openness);
        findViewById(R.id.forum_setting_ok).setOnClickListener(mOnClickListener);
        Button delete = (Button) findViewById(R.id.forum_setting_delete);
        delete.setOnClickListener(mOnClickListener);
        if (mForum != null) {
            mForumName.setText(mForum.getmTitle());
            if (mForum.getmImgUrl() != null) {
                mImageUrl = mForum.getmImgUrl();
                ImageLoader.getInstance().displayImage(mImageUrl, mForumLogo);
            }
            // Any type other than 200 or 300, including 100, selects the first button; this
            // reverses getOpenness.
            switch (mForum.getmType()) {
                case 200:
                    mForumOpenness.check(R.id.forum_setting_openness_1);
                    break;
                case 300:
                    mForumOpenness.check(R.id.forum_setting_openness_2);
                    break;
                default:
                    mForumOpenness.check(R.id.forum_setting_openness_0);
                    break;
            }
        } else {
            mForumOpenness.check(R.id.forum_setting_openness_0);
            // In create mode there is no forum to delete.
            delete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng session is paused here and resumed in onResume, so the two calls stay paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forum_setting_logo:
                    // Asks for any image that can be opened as a stream; the choice arrives in
                    // onActivityResult under FLAG_IMAGE_LOCAL.
                    Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    localIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    localIntent.setType("image/*");
                    startActivityForResult(localIntent, FLAG_IMAGE_LOCAL);
                    break;
                case R.id.forum_setting_ok:
                    // The name is trimmed, so a name of only spaces is rejected; saveForum sends
                    // the same trimmed text.
                    if (TextUtils.isEmpty(mForumName.getText().toString().trim())) {
                        SuperToastUtils.showToast(ForumSettingActivity.this, "论坛名称为空");
                    } else if (mImagePath != null) {
                        uploadLogo();
                    } else {
                        saveForum();
                    }
                    break;
                case R.id.forum_setting_delete:
                    // Asks for confirmation first; the negative button has a null listener, so it
                    // only dismisses the dialog.
                    new AlertDialog.Builder(ForumSettingActivity.this)
                            .setMessage("论坛删除后将不能恢复，是否继续？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteForum();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier choice in place.
        if (requestCode == FLAG_IMAGE_LOCAL && resultCode == RESULT_OK) {
            String path = getRealPath(data.getData());
            if (path == null) {
                SuperToastUtils.showToast(ForumSettingActivity.this, "图片读取失败");
                return;
            }
            // Set only when a path was resolved, so a failed read keeps the previous choice.
            mImagePath = path;
            ImageLoader.getInstance().displayImage("file://" + mImagePath, mForumLogo);
        }
    }

    /**
     * file URIs give their path directly; any other URI is looked up in the MediaStore DATA
     * column, using the first row. Returns null when there is no cursor or no row.
     */
    private String getRealPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The finally block closes the cursor on every return path.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The second button maps to 200 and the third to 300; anything else, including no checked
     * button, maps to 100.
     */
    private int getOpenness() {
        switch (mForumOpenness.getCheckedRadioButtonId()) {
            case R.id.forum_setting_openness_1:
                return 200;
            case R.id.forum_setting_openness_2:
                return 300;
            default:
                return 100;
        }
    }

    private void uploadLogo() {
        // A new forum has no id yet, so "" is sent in its place.
        ForumNetworkUtils.uploadForumImg(mSite.getmSiteId(), mForum == null ? "" : mForum.getmId(), mImagePath,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.i(response.toString());
                        try {
                            // A ret of 0 means the upload worked; any other ret shows the server's
                            // msg, and nothing is saved.
                            if (response.getInt("ret") == 0) {
                                mImageUrl = response.getJSONObject("data").getString("image_url");
                                // Cleared so that a later OK, for example after the save fails,
                                // reuses the uploaded URL instead of uploading again.
                                mImagePath = null;
                                saveForum();
                            } else {
                                SuperToastUtils.showToast(ForumSettingActivity.this, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply without ret, data or image_url ends up here, and the forum
                            // is not saved.
                            e.printStackTrace();
                            SuperToastUtils.showToast(ForumSettingActivity.this, "图片上传失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        // On an HTTP or connection failure mImagePath is kept, so the next OK
                        // tries the upload again.
                        SuperToastUtils.showToast(ForumSettingActivity.this, getString(R.string.network_error_msg));
                    }
                });
    }

    private void saveForum() {
        // The name is read again at save time, so after an upload it is whatever the field holds
        // at that moment.
        String name = mForumName.getText().toString().trim();
        if (mForum == null) {
            ForumNetworkUtils.createForum(mSite.getmSiteId(), name, mImageUrl, getOpenness(), mResponseHandler);
        } else {
            ForumNetworkUtils.modifyForum(mSite.getmSiteId(), mForum.getmId(), name, mImageUrl, getOpenness(), mResponseHandler);
        }
    }

    private void deleteForum() {
        // Reachable only in edit mode, because the delete button is hidden when mForum is null.
        ForumNetworkUtils.deleteForum(mSite.getmSiteId(), mForum.getmId(), mResponseHandler);
    }

    /**
     * Create, edit and delete all close the screen on ret 0 and show the server's msg otherwise.
     */
    private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            DebugLog.i(response.toString());
            try {
                if (response.getInt("ret") == 0) {
                    // RESULT_OK tells the caller that a forum changed; the slide animation runs
                    // after finish.
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    SuperToastUtils.showToast(ForumSettingActivity.this, response.getString("msg"));
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed is only logged; the screen stays open and shows no
                // message.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, e, errorResponse);
            SuperToastUtils.showToast(ForumSettingActivity.this, getString(R.string.network_error_msg));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen with the same animation but sets no result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
