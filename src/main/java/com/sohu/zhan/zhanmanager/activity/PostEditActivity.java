/*
 * Edits a post as a vertical stack of component views, each holding a top text box, a middle image
 * and a bottom text box. While the body has no components, a single placeholder EditText stands in
 * for them. A post starts blank, from content passed in, or from a summary whose full content is
 * fetched over the network. Images from the camera, the gallery or the stuff picker come back
 * through onActivityResult and are spliced in at the caret by splitting the focused text. On save
 * or publish, getPostNewBean flattens the stack into eid 16 text and eid 18 image entries,
 * UploadTask uploads local images, and the post is then published or edited; each view's stored
 * index must always equal its child position.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.imageedit.ImageEditActivity;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.event.CategoryFragmentEvent;
import com.sohu.zhan.zhanmanager.event.PostListFragmentEvent;
import com.sohu.zhan.zhanmanager.json.CategoryJsonUtils;
import com.sohu.zhan.zhanmanager.json.PostShowJsonUtils;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.model.Component;
import com.sohu.zhan.zhanmanager.model.ContentNewBean;
import com.sohu.zhan.zhanmanager.model.ImageEid18;
import com.sohu.zhan.zhanmanager.model.ImageNewEid18;
import com.sohu.zhan.zhanmanager.model.PostBean;
import com.sohu.zhan.zhanmanager.model.PostListBean;
import com.sohu.zhan.zhanmanager.model.PostNewBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.model.StuffListBean;
import com.sohu.zhan.zhanmanager.model.TextEid16;
import com.sohu.zhan.zhanmanager.model.TextEid32;
import com.sohu.zhan.zhanmanager.model.TextNewEid16;
import com.sohu.zhan.zhanmanager.model.UploadReturnBean;
import com.sohu.zhan.zhanmanager.network.CategoryNetworkUtils;
import com.sohu.zhan.zhanmanager.network.PostNetworkUtils;
import com.sohu.zhan.zhanmanager.network.PostPublishNetworkUtils;
import com.sohu.zhan.zhanmanager.network.UploadNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.sohu.zhan.zhanmanager.widget.ComponentView;
import com.sohu.zhan.zhanmanager.widget.ZhanEditText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

/**
 * Screen state lives in fields shared by every callback: the post being edited, the site and
 * category lists from the intent, the content container, and the index of the image component that
 * a menu or a returning activity acts on.
 */
public class PostEditActivity extends ActionBarActivity {
    /**
     * Intent extra keys read in onCreate. A caller passes a summary or full content to edit an
     * existing post, and neither to start a new one.
     */
    public static final String POST_SUMMARY = "post_summary";
    public static final String POST_CONTENT = "post_content";
    public static final String SITE_LIST = "site_list";
    public static final String CATEGORY_LIST = "category_list";
    public static final String CATEGORY_POSITION = "category_position";
    public static final String STUFF_LIST = "stuff_list";
    /**
     * Request codes for startActivityForResult. The NEW_ codes insert an image at the caret, the
     * REPLACE_ codes swap the image of the component at mReplaceIndex, and FLAG_IMAGE_EDIT brings
     * back an edited image that also replaces that component's image.
     */
    private static final int NEW_FLAG_IMAGE_CAPTURE = 100;
    private static final int NEW_FLAG_IMAGE_STUFF = 101;
    private static final int NEW_FLAG_IMAGE_LOCAL = 102;
    private static final int REPLACE_FLAG_IMAGE_CAPTURE = 103;
    private static final int REPLACE_FLAG_IMAGE_STUFF = 104;
    private static final int REPLACE_FLAG_IMAGE_LOCAL = 105;
    private static final int FLAG_IMAGE_EDIT = 106;

    private static final String TAG = PostEditActivity.class.getSimpleName();

    /**
     * True only when neither the summary nor the content extra was supplied. It decides whether
     * the save button shows, whether the category spinner is locked, and whether UploadTask
     * publishes a new post or edits an existing one.
     */
    private boolean mIsNewPost;
    private ProgressDialog mSiteCategoryDialog;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * When set, the full post is fetched by its id in onCreate, and its title and id are preferred
     * over those in mPostContent.
     */
    private PostListBean mPostSummary;
    /**
     * Parsed full post, taken from the intent or from handleSuccess; its component list seeds the
     * editor in startEditMode.
     */
    private PostBean mPostContent;
    //新文章
    private ArrayList<SiteBean> mSiteList;
    /**
     * getPostNewBean maps the spinner's selected position straight into this list, so it must list
     * categories in the same order as the adapter's names.
     */
    private ArrayList<CategoryBean> mCategoryList;
    /**
     * Spinner selection applied for new posts and for content passed in directly; a post loaded
     * from a summary picks its position by category name instead.
     */
    private int mCategoryPosition;
    /**
     * For a new post, a non-null list triggers the category request, and its images are inserted
     * once that request succeeds.
     */
    private ArrayList<StuffListBean> mStuffList;
    //控件
    private EditText mPostTitle;
    private Spinner mPostCategory;
    private ArrayAdapter<String> mCategoryAdapter;
    /**
     * Container whose children are either the lone placeholder EditText or ComponentView
     * instances; getPostNewBean tells the two cases apart by the type of child 0.
     */
    private LinearLayout mPostContentView;
    /**
     * Non-null only while the placeholder is in the container. It is set to null as soon as the
     * first component replaces it, which is how insertComponent knows whether to split the
     * placeholder text.
     */
    private EditText mEditHolder;
    /**
     * Keeps the placeholder view alive, so deleteComponent can put it back with the remaining text
     * when the last component is removed.
     */
    private EditText mEditHolderBak;
    private TextView mInsertTitle1;
    private TextView mInsertTitle2;
    private ImageView mBtnLocal;
    private ImageView mBtnStuff;
    private ImageView mBtnTaken;
    private ImageView mBtnScan;
    //替换图片
    private int mReplaceIndex;
    //拍照相关
    private Uri mTakenImageUri;
    //上传等待
    private ProgressDialog mUploadWaitDialog;
    //文章Name-URL
    private HashMap<String, String> mImageNameURL;
    //Post实体
    private PostNewBean mNewPost;

    /**
     * Reads the extras, builds the custom action bar, title field, category spinner and insert
     * buttons, then either loads the existing post or prepares a new one. The order matters: the
     * views and the name map must exist before any content is added or any save click can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path when the activity is recreated during a capture; the key
        // matches onSaveInstanceState.
        if (savedInstanceState != null) {
            mTakenImageUri = savedInstanceState.getParcelable("taken_image_uri");
        }
        setContentView(R.layout.activity_postedit);
        // Extras are read on every creation, so a recreated screen gets the same lists back.
        // A missing category list is replaced by an empty list below.
        if (getIntent() != null) {
            mPostSummary = getIntent().getParcelableExtra(POST_SUMMARY);
            mPostContent = getIntent().getParcelableExtra(POST_CONTENT);
            mSiteList = getIntent().getParcelableArrayListExtra(SITE_LIST);
            mCategoryList = getIntent().getParcelableArrayListExtra(CATEGORY_LIST);
            mCategoryPosition = getIntent().getIntExtra(CATEGORY_POSITION, 0);
            mStuffList = getIntent().getParcelableArrayListExtra(STUFF_LIST);
        }

        if (mCategoryList == null) {
            mCategoryList = new ArrayList<>();
        }
        //新作文章
        if (mPostSummary == null && mPostContent == null) {
            mIsNewPost = true;
        } else {
            mIsNewPost = false;
        }
        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The custom action bar view fills the whole bar, and it carries the title and the save
        // and publish buttons.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_custom2, null);
        assert customNav != null;
        TextView actionTitle = (TextView) customNav.findViewById(R.id.actionbar_title);
        if (mIsNewPost) {
            actionTitle.setText("新建文章");
        } else {
            actionTitle.setText("编辑文章");
        }
        ImageView postSave = (ImageView) customNav.findViewById(R.id.actionbar_post_save);
        // Only new posts can be saved; existing posts show just the publish button.
        if (mIsNewPost) {
            postSave.setVisibility(View.VISIBLE);
        } else {
            postSave.setVisibility(View.GONE);
        }
        postSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is cleared before the post is rebuilt, so getPostNewBean refills it from
                // the current components only.
                mImageNameURL.clear();
                mNewPost = getPostNewBean();
                // This flag is the only difference between save and publish; the publish path does
                // not set it.
                mNewPost.setIs_published("3");
                // The title is checked before the content. Either one being empty shows a toast,
                // and no upload task or request is started.
                if (TextUtils.isEmpty(mNewPost.getPost_title())) {
                    SuperToastUtils.showToast(PostEditActivity.this, "文章标题为空");
                } else {
                    if (mNewPost.getContent() == null || mNewPost.getContent().isEmpty()) {
                        SuperToastUtils.showToast(PostEditActivity.this, "文章内容为空");
                    } else {
                        new UploadTask().execute();
                    }
                }
            }
        });
        ImageView postPublish = (ImageView) customNav.findViewById(R.id.actionbar_post_publish);
        postPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as save, without setting the is_published flag.
                mImageNameURL.clear();
                mNewPost = getPostNewBean();
                if (TextUtils.isEmpty(mNewPost.getPost_title())) {
                    SuperToastUtils.showToast(PostEditActivity.this, "文章标题为空");
                } else {
                    if (mNewPost.getContent() == null || mNewPost.getContent().isEmpty()) {
                        SuperToastUtils.showToast(PostEditActivity.this, "文章内容为空");
                    } else {
                        new UploadTask().execute();
                    }
                }
            }
        });
        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        // The pull-to-refresh layout serves as a loading indicator while an existing post is
        // fetched; getPostInfo stops it on both success and failure.
        ActionBarPullToRefresh.from(this)
                .setup(mPullToRefreshLayout);
        //标题
        mPostTitle = (EditText) findViewById(R.id.postedit_title);
        mPostTitle.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        // An existing post takes its title from the summary when present, otherwise from the full
        // content; a new post starts with an empty title.
        if (!mIsNewPost) {
            //文章变成编辑文章
            //标题设置
            if (mPostSummary != null) {
                mPostTitle.setText(mPostSummary.getmPostTitle());
            } else {
                mPostTitle.setText(mPostContent.getmPostTitle());
            }
        } else {
            //新文章
            mPostTitle.setText("");
        }
        mPostCategory = (Spinner) findViewById(R.id.postedit_category);
        //分类
        final ArrayList<String> categorys = getCategoryNameList();
        mCategoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_checked_text, categorys) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Recycle
                PostEditActivity.ViewHolder viewHolder;
                // Rows are recycled: a new row is inflated and its views cached in a ViewHolder
                // tag, and a reused row takes the cached views back from its tag.
                if (convertView == null) {
                    viewHolder = new PostEditActivity.ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.listview_item_spinner, null);
                    assert convertView != null;
                    viewHolder.title = (TextView) convertView.findViewById(R.id.spinner_title);
                    viewHolder.divider = (ImageView) convertView.findViewById(R.id.spinner_divider);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (PostEditActivity.ViewHolder) convertView.getTag();
                }
                // Set data
                viewHolder.title.setTypeface(TypefaceSpan.getTypeface(PostEditActivity.this, "FZZhongDengXian.ttf"));
                viewHolder.title.setText(categorys.get(position));
                // The divider under the last drop-down row is hidden, so only gaps between rows
                // show a line.
                if (position == categorys.size() - 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
        };

        // The closed spinner uses spinner_checked_text, while drop-down rows come from the
        // overridden getDropDownView.
        mCategoryAdapter.setDropDownViewResource(R.layout.listview_item_spinner);
        mPostCategory.setAdapter(mCategoryAdapter);
        //文章内容
        mPostContentView = (LinearLayout) findViewById(R.id.postedit_content);
        //占位EditTeext
        mEditHolder = (EditText) findViewById(R.id.component_editholder);
        // The placeholder is the body's only editor until the first component is added.
        mEditHolder.setTypeface(TypefaceSpan.getTypeface(PostEditActivity.this, "FZZhongDengXian.ttf"));
        //将mEditHolder的引用备份给mEditHolderBak
        mEditHolderBak = mEditHolder;
        //插入图片
        mInsertTitle1 = (TextView) findViewById(R.id.insert_image_title);
        mInsertTitle1.setTypeface(TypefaceSpan.getTypeface(PostEditActivity.this, "FZZhongDengXian.ttf"));
        //扫描
        mInsertTitle2 = (TextView) findViewById(R.id.insert_scan_title);
        mInsertTitle2.setTypeface(TypefaceSpan.getTypeface(PostEditActivity.this, "FZZhongDengXian.ttf"));
        //插入按钮
        mBtnLocal = (ImageView) findViewById(R.id.insert_local);
        mBtnLocal.setOnClickListener(mOnClickListener);
        mBtnStuff = (ImageView) findViewById(R.id.insert_stuff);
        mBtnStuff.setOnClickListener(mOnClickListener);
        mBtnTaken = (ImageView) findViewById(R.id.insert_taken);
        mBtnTaken.setOnClickListener(mOnClickListener);
        mBtnScan = (ImageView) findViewById(R.id.insert_scan);
        mBtnScan.setOnClickListener(mOnClickListener);

        // The map must exist before any save or publish click, since both handlers clear it first.
        mImageNameURL = new HashMap<>();

        //文章已经存在
        if (!mIsNewPost) {
            //禁止Category的改变
            mPostCategory.setEnabled(false);
            // A summary holds only the id, so the content is fetched and startEditMode runs from
            // handleSuccess; full content is rendered at once and the passed position is selected.
            if (mPostSummary != null) {
                //从摘要获得的内容（需要联网）
                mPullToRefreshLayout.setRefreshing(true);
                getPostInfo(mPostSummary.getmPostId());
            } else {
                //直接获得内容
                startEditMode();
                mPostCategory.setSelection(mCategoryPosition);
            }
        } else {
            //文章为新（可选择分类）
            mPostCategory.setEnabled(true);
            mPostCategory.setSelection(mCategoryPosition);
            // Categories for a new post are fetched only when a stuff list was passed. Otherwise
            // the spinner shows the intent's category list unchanged.
            if (mStuffList != null) {
                mSiteCategoryDialog = new ProgressDialog(this);
                // The dialog cannot be cancelled; both the success and failure callbacks of
                // getMyAllCategorys dismiss it.
                mSiteCategoryDialog.setCancelable(false);
                SpannableString msg = new SpannableString("加载中...");
                msg.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSiteCategoryDialog.setMessage(msg);
                mSiteCategoryDialog.show();
                // The first site in the list is used throughout this screen: for categories, the
                // stuff picker, the post's site id and fallback image names.
                getMyAllCategorys(mSiteList.get(0));
            }
        }

    }

    /**
     * Loads categories for a site, adds them to both the list and the adapter, then inserts any
     * preselected stuff images. The dialog is dismissed once the request completes.
     */
    private void getMyAllCategorys(SiteBean item) {
        CategoryNetworkUtils.getCategorys(item.getmSiteId(), 1, 50,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.i(response.toString());
                        try {
                            // The dialog is dismissed before ret is checked, so it closes whether
                            // the server accepts or rejects the request.
                            mSiteCategoryDialog.dismiss();
                            if (response.getInt("ret") == 0) {
                                ArrayList<CategoryBean> categorys = (ArrayList<CategoryBean>) CategoryJsonUtils.parseArray(response.getJSONObject("data").getString("category_list"), CategoryBean.class);
                                mCategoryList.addAll(categorys);
                                // The adapter receives the names of the whole list after the
                                // addAll, and is then told to redraw.
                                mCategoryAdapter.addAll(getCategoryNameList());
                                mCategoryAdapter.notifyDataSetChanged();

                                // Stuff images are inserted only after categories arrive. The
                                // first one replaces the placeholder, and later ones go wherever
                                // computeNewComponentViewIndex places them given the current
                                // focus.
                                for (StuffListBean item : mStuffList) {
                                    insertComponent(item.getmStuffURL(), item.getmStuffName(), item.getmStuffImageId());
                                }

                            } else {
                                SuperToastUtils.showToast(PostEditActivity.this, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        SuperToastUtils.showToast(PostEditActivity.this, getString(R.string.network_error_msg));
                        mSiteCategoryDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera output path under the key that onCreate reads back.
        outState.putParcelable("taken_image_uri", mTakenImageUri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired across the two lifecycle methods so each
        // visible session is recorded.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Fetches the full post by id. The refresh indicator stops on both outcomes; a success hands
     * the JSON to handleSuccess, and a failure shows the network error toast.
     */
    private void getPostInfo(String postId) {
        PostNetworkUtils.showPost(postId,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.i(response.toString());
                        mPullToRefreshLayout.setRefreshComplete();
                        handleSuccess(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        SuperToastUtils.showToast(PostEditActivity.this, getString(R.string.network_error_msg));
                        mPullToRefreshLayout.setRefreshComplete();
                    }
                });
    }

    private void handleSuccess(JSONObject response) {
        try {
            if (response.getInt("ret") == 0) {
                // The first content array of arrays is flattened before parsing, e.g.
                // "content":[[{a},{b}]] becomes "content":[{a},{b}]. The lazy group stops at the
                // first "]]", so only that one pair of brackets is removed.
                String json = response.getString("post_info").replaceFirst("\"content\":\\[\\[(.*?)\\]\\]", "\"content\":[$1]");
                mPostContent = PostShowJsonUtils.parseObject(json, PostBean.class);
                // Finds the spinner position whose category name equals the post's. The index
                // starts at -1 so the first item yields 0; with no match it ends on the last
                // position, and with an empty list it stays -1.
                int index = -1;
                for (CategoryBean item : mCategoryList) {
                    index++;
                    if (TextUtils.equals(item.getmCategoryName(), mPostContent.getmPostCategoryName())) {
                        break;
                    }
                }
                //设置Category
                mPostCategory.setSelection(index);
                //开始文章
                startEditMode();
            } else {
                SuperToastUtils.showToast(PostEditActivity.this, response.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The insert buttons act only when focus is in the body. No focus, or focus in the title,
     * shows a toast, because the insert position is taken from the focused editor.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getCurrentFocus() == null || getCurrentFocus().getId() == R.id.postedit_title) {
                SuperToastUtils.showToast(PostEditActivity.this, "请将光标移入正文编辑区");
                return;
            }
            switch (v.getId()) {
                case R.id.insert_local:
                    MobclickAgent.onEvent(PostEditActivity.this.getApplicationContext(), "local_upload");
                    localImageMethod(NEW_FLAG_IMAGE_LOCAL);
                    break;
                case R.id.insert_stuff:
                    MobclickAgent.onEvent(PostEditActivity.this.getApplicationContext(), "cloud_upload");
                    stuffImageMethod(NEW_FLAG_IMAGE_STUFF);
                    break;
                case R.id.insert_taken:
                    MobclickAgent.onEvent(PostEditActivity.this.getApplicationContext(), "camera_upload");
                    takenImageMethod(NEW_FLAG_IMAGE_CAPTURE);
                    break;
                case R.id.insert_scan:
                    // The scan button only shows a notice and starts nothing.
                    SuperToastUtils.showToast(PostEditActivity.this, "OCR功能，敬请期待");
                    break;
            }
        }
    };

    /**
     * Rebuilds the body from the parsed components in order. Eid 16 and 32 become text-only
     * components, and eid 18 becomes an image component named after the post title; any other eid
     * is skipped. Focus then moves to the title.
     */
    private void startEditMode() {
        List<Component> components = mPostContent.getmPostComponents();
        for (Component component : components) {
            switch (component.getmEid()) {
                case 16:
                    String value = ((TextEid16) component).getmRichText();
                    addComponent(value);
                    break;
                case 18:
                    String url = ((ImageEid18) component).getmImageURL();
                    // Image components loaded from the server are named after the post title,
                    // taken from the summary when present.
                    String s = mPostSummary != null ? mPostSummary.getmPostTitle() : mPostContent.getmPostTitle();
                    String id = ((ImageEid18) component).getmImageId();
                    addComponent(url, s, id);
                    break;
                case 32:
                    String value2 = ((TextEid32) component).getmRichText();
                    addComponent(value2);
                    break;
            }
        }
        //可编辑区激活
        addEditAviable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button always asks for confirmation; only the positive button finishes
                // the screen, and cancel just closes the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                SpannableString msg = new SpannableString("文章尚未保存，是否继续？");
                msg.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString ok = new SpannableString("确认");
                ok.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString cancel = new SpannableString("取消");
                cancel.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, cancel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setMessage(msg);
                dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK are ignored, so a cancelled pick leaves the
        // body unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == NEW_FLAG_IMAGE_CAPTURE) {
                DebugLog.i(mTakenImageUri.getPath());
                // The broadcast asks the media scanner to index the new photo. Its file name
                // without the extension becomes the component's name.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", mTakenImageUri));
                String title = getFileName(mTakenImageUri.getPath());
                insertComponent(mTakenImageUri.getPath(), title);
            } else if (requestCode == NEW_FLAG_IMAGE_STUFF) {
                // The stuff picker returns its selection under "select_result"; each item is
                // inserted with its own URL, name and image id.
                ArrayList<StuffListBean> list = data.getParcelableArrayListExtra("select_result");
                for (StuffListBean item : list) {
                    insertComponent(item.getmStuffURL(), item.getmStuffName(), item.getmStuffImageId());
                }
            } else if (requestCode == NEW_FLAG_IMAGE_LOCAL) {
                DebugLog.i(data.getData().toString());
                final String scheme = data.getData().toString();
                String path, title;
                // A Uri from the media documents provider carries a document id that must be
                // looked up in the media store; any other content Uri is queried directly for its
                // path and title.
                if (TextUtils.indexOf(scheme, "com.android.providers.media.documents") != -1) {
                    path = getRealPathFromURI4_4(this, data.getData());
                    title = getTitleFromURI4_4(this, data.getData());
                } else {
                    path = getRealPathFromURI(this, data.getData());
                    title = getTitleFromURI(this, data.getData());
                }
                // Only a missing path stops the insert; a null title is passed through as the
                // name.
                if (path == null) {
                    SuperToastUtils.showToast(PostEditActivity.this, "图片读取失败");
                    return;
                }
                insertComponent(path, title);
            } else if (requestCode == REPLACE_FLAG_IMAGE_CAPTURE) {
                DebugLog.i(mTakenImageUri.getPath());
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", mTakenImageUri));
                String title = getFileName(mTakenImageUri.getPath());
                replaceComponent(mTakenImageUri.getPath(), title);
            } else if (requestCode == REPLACE_FLAG_IMAGE_STUFF) {
                ArrayList<StuffListBean> list = data.getParcelableArrayListExtra("select_result");
                // Replacing uses only the first selected item, since a single component is being
                // swapped.
                replaceComponent(list.get(0).getmStuffURL(), list.get(0).getmStuffName(), list.get(0).getmStuffImageId());
            } else if (requestCode == REPLACE_FLAG_IMAGE_LOCAL) {
                DebugLog.i(data.getData().toString());
                final String scheme = data.getData().toString();
                String path, title;
                if (TextUtils.indexOf(scheme, "com.android.providers.media.documents") != -1) {
                    path = getRealPathFromURI4_4(this, data.getData());
                    title = getTitleFromURI4_4(this, data.getData());
                } else {
                    path = getRealPathFromURI(this, data.getData());
                    title = getTitleFromURI(this, data.getData());
                }
                if (path == null) {
                    SuperToastUtils.showToast(PostEditActivity.this, "图片读取失败");
                    return;
                }
                replaceComponent(path, title);
            } else if (requestCode == FLAG_IMAGE_EDIT) {
                // The edit result carries its output Uri as an extra. When the extra is absent,
                // nothing is replaced.
                Uri uri = data != null ? (Uri) data.getParcelableExtra("bitmap_output_uri") : null;
                if (uri == null) {
                    return;
                }
                String path = uri.getPath();
                DebugLog.i(path);
                // Unlike getFileName, the name here keeps its extension, e.g. "/cache/pic.jpg"
                // gives "pic.jpg".
                String title = path.substring(path.lastIndexOf('/') + 1);
                DebugLog.i(title);
                replaceComponent(path, title);
            }
        }
    }

    /**
     * A fresh output Uri is generated and stored before launching, because the result is read from
     * mTakenImageUri rather than from the returned intent.
     */
    private void takenImageMethod(int type) {
        Intent takenIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        mTakenImageUri = FileUtil.generateImageUri();
        takenIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakenImageUri);
        startActivityForResult(takenIntent, type);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The picker is given the first site's id, and its selection is read back from "select_result"
     * in onActivityResult.
     */
    private void stuffImageMethod(int type) {
        Intent stuffIntent = new Intent();
        stuffIntent.setClass(this, StuffSelectActivity.class);
        stuffIntent.putExtra("site_id", mSiteList.get(0).getmSiteId());
        startActivityForResult(stuffIntent, type);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void localImageMethod(int type) {
        Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT);
        localIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only JPEG images are offered by the content picker.
        localIntent.setType("image/jpeg");
        startActivityForResult(localIntent, type);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    //------------------------------------Component操作相关--------------------------------------

    private void addComponent(String value) {
        if (mEditHolder != null) {
            mPostContentView.removeView(mEditHolder);
            mEditHolder = null;
        }
        // The new component's stored index is its position at the end of the container, matching
        // where addView puts it.
        int index = mPostContentView.getChildCount();
        ComponentView component = new ComponentView(this, -1);
        //显示至下方文本框
        component.setViewText(value, ComponentView.ViewPosition.BOTTOM);
        //隐藏上方的文本框和图片
        component.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
        component.setViewVisibility(View.GONE, ComponentView.ViewPosition.MIDDLE);
        component.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.BOTTOM);
        component.setViewFocus(ComponentView.ViewPosition.TOP);
        component.setmIndex(index);
        mPostContentView.addView(component, index);
    }

    /**
     * Appends an image component at the end, with both text boxes hidden. The click and long-click
     * listeners open componentMenu for that image.
     */
    private void addComponent(String uri, String name, String imageId) {
        if (mEditHolder != null) {
            mPostContentView.removeView(mEditHolder);
            mEditHolder = null;
        }
        int index = mPostContentView.getChildCount();
        ComponentView component = new ComponentView(this, -1);
        component.addMiddleImage(uri, name, mComponentClickListener, mComponentLongClickListener);
        component.setmImageId(imageId);

        component.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
        component.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.MIDDLE);
        component.setViewVisibility(View.GONE, ComponentView.ViewPosition.BOTTOM);
        component.setmIndex(index);
        mPostContentView.addView(component, index);
    }

    /**
     * Local images get id "-1", since they have no server id until UploadTask uploads them.
     */
    private void insertComponent(String uri, String name) {
        insertComponent(uri, name, String.valueOf(-1));
    }

    /**
     * Inserts an image component at the caret. While the placeholder is shown, its text is split
     * into the new component's top and bottom boxes, and the index stays 0. Otherwise the index
     * comes from the focused editor, and initNewComponentView splits the focused text between the
     * new component and its neighbour.
     */
    private void insertComponent(String uri, String name, String imageId) {
        int index = 0;
        ComponentView component = new ComponentView(this, -1);
        if (mEditHolder != null) {
            initPostContentView(component);
        } else {
            index = computeNewComponentViewIndex();
            initNewComponentView(component, index);
        }
        //更新index
        for (int i = index; i < mPostContentView.getChildCount(); i++) {
            ComponentView temp = (ComponentView) mPostContentView.getChildAt(i);
            temp.setmIndex(i + 1);
        }
        component.addMiddleImage(uri, name, mComponentClickListener, mComponentLongClickListener);
        component.setmImageId(imageId);
        component.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.MIDDLE);
        // Focus goes to the new component's bottom box, so typing continues after the image.
        component.setViewFocus(ComponentView.ViewPosition.BOTTOM);
        component.setmIndex(index);
        mPostContentView.addView(component, index);
    }

    /**
     * Splits the placeholder text at the caret and removes the placeholder. For example, "ab|cd"
     * puts "ab" in the top box and "cd" in the bottom box. An empty top box is hidden, while the
     * bottom box is always set, even to an empty string.
     */
    private void initPostContentView(ComponentView component) {
        String str = mEditHolder.getText().toString();
        int selectionStart = mEditHolder.getSelectionStart();
        String[] ss = splitString(str, selectionStart);
        mPostContentView.removeView(mEditHolder);
        mEditHolder = null;
        if (TextUtils.isEmpty(ss[0])) {
            component.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
        } else {
            component.setViewText(ss[0], ComponentView.ViewPosition.TOP);
        }
        component.setViewText(ss[1], ComponentView.ViewPosition.BOTTOM);
    }

    /**
     * Splits the focused box at the caret. If focus is in a top box, the new component goes before
     * the current one: the text before the caret moves to the new component's bottom box, and the
     * text after it stays in the current top box. If focus is in a bottom box, the new component
     * follows: the text before the caret stays in that box, and the text after it moves below the
     * new image.
     */
    private void initNewComponentView(ComponentView component, int index) {
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        // The focused view is taken to be a component's ZhanEditText whose tag holds its
        // ViewPosition; with no focus, the new component gets no text.
        ZhanEditText curEdit = (ZhanEditText) view;
        String str = curEdit.getText().toString();
        int selectionStart = curEdit.getSelectionStart();
        String[] ss = splitString(str, selectionStart);
        ComponentView.ViewPosition position = (ComponentView.ViewPosition) curEdit.getTag();
        switch (position) {
            case TOP:
                component.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
                if (TextUtils.isEmpty(ss[0])) {
                    component.setViewVisibility(View.GONE, ComponentView.ViewPosition.BOTTOM);
                } else {
                    component.setViewText(ss[0], ComponentView.ViewPosition.BOTTOM);
                }
                // The new view is not yet added, so the view at this index is still the component
                // whose top box had focus.
                ComponentView curComponent = getComponentView(index);
                if (curComponent != null) {
                    if (TextUtils.isEmpty(ss[1])) {
                        curComponent.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
                    } else {
                        curComponent.setViewText(ss[1], ComponentView.ViewPosition.TOP);
                    }
                }
                break;
            case BOTTOM:
                component.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
                // With a bottom-box focus the index was raised by one, so index - 1 is the
                // component that held the caret.
                ComponentView preComponent = getComponentView(index - 1);
                if (preComponent != null) {
                    if (TextUtils.isEmpty(ss[0])) {
                        preComponent.setViewVisibility(View.GONE, ComponentView.ViewPosition.BOTTOM);
                    } else {
                        preComponent.setViewText(ss[0], ComponentView.ViewPosition.BOTTOM);
                    }
                }
                if (!TextUtils.isEmpty(ss[1])) {
                    component.setViewText(ss[1], ComponentView.ViewPosition.BOTTOM);
                }
                break;
        }
    }

    /**
     * Chooses where a new component goes. A caret in a top box inserts before that component, and
     * a caret in a bottom box inserts after it, e.g. the bottom box of component 2 gives 3.
     * Without a focused ZhanEditText, the component is appended.
     */
    private int computeNewComponentViewIndex() {
        int index;
        View view = getCurrentFocus();
        if (view != null && view instanceof ZhanEditText) {
            ZhanEditText curEdit = (ZhanEditText) view;
            index = curEdit.getmIndex();
            if (curEdit.getTag() == ComponentView.ViewPosition.BOTTOM) {
                //BOTTOM
                index++;
            }
        } else {
            index = mPostContentView.getChildCount();
        }
        return index;
    }

    /**
     * Returns null for a negative index or one above the child count. For an index equal to the
     * count, getChildAt itself returns null, and callers check for that.
     */
    private ComponentView getComponentView(int index) {
        if (index < 0 || index > mPostContentView.getChildCount()) {
            return null;
        }
        return ((ComponentView) mPostContentView.getChildAt(index));
    }

    /**
     * Collects the visible text of a component as it should read once its image is gone. The top
     * text comes first, then the bottom; each gets a leading newline when visible text precedes
     * it, and the result always ends with a newline. For index 0 with top "a" and bottom "b" this
     * gives "a\nb\n"; with both boxes hidden it gives "\n". Only a missing component or
     * predecessor yields "".
     */
    private String getFormatString(int index) {
        StringBuffer formatSb = new StringBuffer();
        ComponentView componentView = getComponentView(index);
        if (componentView == null) {
            return formatSb.toString();
        }
        if (componentView.getViewVisibility(ComponentView.ViewPosition.TOP) == View.VISIBLE) {
            String topStr = componentView.getViewText(ComponentView.ViewPosition.TOP);
            if (index > 0) {
                ComponentView preComponent = getComponentView(index - 1);
                if (preComponent == null) {
                    return formatSb.toString();
                }
                // A visible bottom box in the previous component means text sits right above, so a
                // newline separates the two.
                if (preComponent.getViewVisibility(ComponentView.ViewPosition.BOTTOM) == View.VISIBLE) {
                    formatSb.append("\n" + topStr);
                } else {
                    formatSb.append(topStr);
                }
            } else if (index == 0) {
                formatSb.append(topStr);
            }
        }
        if (componentView.getViewVisibility(ComponentView.ViewPosition.BOTTOM) == View.VISIBLE) {
            String bottomStr = componentView.getViewText(ComponentView.ViewPosition.BOTTOM);
            if (index > 0) {
                ComponentView preComponent = getComponentView(index - 1);
                if (preComponent == null) {
                    return formatSb.toString();
                }
                // The bottom text is separated from whatever precedes it: this component's own
                // visible top box, or the previous component's visible bottom box.
                if (preComponent.getViewVisibility(ComponentView.ViewPosition.BOTTOM) == View.VISIBLE
                        || componentView.getViewVisibility(ComponentView.ViewPosition.TOP) == View.VISIBLE) {
                    formatSb.append("\n" + bottomStr);
                } else {
                    formatSb.append(bottomStr);
                }
            } else if (index == 0) {
                if (componentView.getViewVisibility(ComponentView.ViewPosition.TOP) == View.VISIBLE) {
                    formatSb.append("\n" + bottomStr);
                } else {
                    formatSb.append(bottomStr);
                }
            }
        }
        formatSb.append("\n");
        return formatSb.toString();
    }

    /**
     * Opens the image of the component at index in an editor. The result returns as
     * FLAG_IMAGE_EDIT and replaces the image at mReplaceIndex, which componentMenu set to this
     * same index.
     */
    private void editComponent(int index) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        SpannableString msg = new SpannableString("加载中...");
        msg.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(msg);
        progressDialog.show();
        final ComponentView componentView = getComponentView(index);
        final String uri = componentView.getmImageUri();
        if (uri.startsWith("http://") || uri.startsWith("HTTP://")) {
            //网络图片
            String url = uri.replaceAll("-\\d{1,3}-\\d{1,3}$", "-700-700");
            AsyncHttpClient client = new AsyncHttpClient();
            // The pattern ".*" lets the binary handler accept a response of any content type.
            String[] allowedTypes = {".*"};
            client.get(url, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    super.onSuccess(statusCode, headers, binaryData);
                    String filePath;
                    try {
                        // The bytes are cached under the component's image name. A write error
                        // shows a toast and closes the dialog without opening the editor.
                        filePath = FileUtil.writeCacheImage(componentView.getmImageName(), binaryData);
                    } catch (IOException e) {
                        e.printStackTrace();
                        SuperToastUtils.showToast(PostEditActivity.this, "素材加载失败，请稍后重试");
                        progressDialog.dismiss();
                        return;
                    }
                    progressDialog.dismiss();
                    Uri uri = Uri.fromFile(new File(filePath));
                    Intent intent = new Intent();
                    intent.setClass(PostEditActivity.this, ImageEditActivity.class);
                    intent.putExtra("bitmap_input_uri", uri);
                    // The in-app image editor is handed the cached file as "bitmap_input_uri" and
                    // returns its output as "bitmap_output_uri".
                    startActivityForResult(intent, FLAG_IMAGE_EDIT);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    super.onFailure(statusCode, headers, binaryData, error);
                    progressDialog.dismiss();
                    SuperToastUtils.showToast(PostEditActivity.this, getString(R.string.network_error_msg));
                }
            });


        } else {
            //本地图片
            progressDialog.dismiss();
            // A local image is opened with the system ACTION_EDIT handler, granting read access to
            // the file Uri. onActivityResult returns early when no "bitmap_output_uri" extra comes
            // back.
            Intent editIntent = new Intent(Intent.ACTION_EDIT);
            editIntent.setDataAndType(Uri.fromFile(new File(uri)), "image/*");
            editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(editIntent, FLAG_IMAGE_EDIT);
        }
    }

    /**
     * Returns true as soon as any package in the list has exactly the given name, and false for an
     * empty list.
     */
    private boolean apkMatch(List<PackageInfo> systems, String packagename) {
        boolean ret = false;
        for (PackageInfo apk : systems) {
            if (TextUtils.equals(apk.packageName, packagename)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Removes the component at index after moving its text elsewhere, so no typed text is lost.
     * When it is the only child, the saved placeholder returns holding that text, with the caret
     * at its end.
     */
    private void deleteComponent(int index) {
        String fromatStr = getFormatString(index);
        int componentNum = mPostContentView.getChildCount();
        if (componentNum == 1) {
            //是最后一个MiddleView
            mEditHolder = mEditHolderBak;
            mEditHolder.setText(fromatStr);
            mPostContentView.removeViewAt(index);
            mPostContentView.addView(mEditHolder);
            mEditHolder.setSelection(mEditHolder.length());
            mEditHolder.requestFocus();
        } else {
            //不是最后一个
            if (!TextUtils.isEmpty(fromatStr)) {
                //格式化String不为空
                if (index != 0) {
                    //第一个Component不变
                    ComponentView preComponent = getComponentView(index - 1);
                    preComponent.addViewText(fromatStr, ComponentView.ViewPosition.BOTTOM);
                    preComponent.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.BOTTOM);
                    preComponent.setViewFocus(ComponentView.ViewPosition.BOTTOM);
                } else {
                    ComponentView nextComponent = getComponentView(index + 1);
                    nextComponent.setViewText(fromatStr + nextComponent.getViewText(ComponentView.ViewPosition.TOP), ComponentView.ViewPosition.TOP);
                    nextComponent.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.TOP);
                    nextComponent.setViewFocus(ComponentView.ViewPosition.BOTTOM);
                }
            } else {
                //格式化String为空
                if (index != 0) {
                    //第一个Component不变

                    ComponentView preComponent = getComponentView(index - 1);
                    ComponentView nextComponent = getComponentView(index + 1);
                    String strPreBottom = preComponent.getViewText(ComponentView.ViewPosition.BOTTOM);
                    // The next component can be null when the removed one is last, since
                    // getComponentView then asks getChildAt for the child count.
                    String strNextTop = nextComponent != null ? nextComponent.getViewText(ComponentView.ViewPosition.TOP) : "";
                    // If either neighbouring text is non-empty, the next component's top text is
                    // joined to the previous bottom box after a newline, and the next top box is
                    // cleared and hidden.
                    if (!TextUtils.isEmpty(strPreBottom) || !TextUtils.isEmpty(strNextTop)) {
                        if (!TextUtils.isEmpty(strNextTop)) {
                            preComponent.addViewText("\n" + strNextTop, ComponentView.ViewPosition.BOTTOM);
                        }
                        nextComponent.setViewText("", ComponentView.ViewPosition.TOP);
                        nextComponent.setViewVisibility(View.GONE, ComponentView.ViewPosition.TOP);
                        preComponent.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.BOTTOM);
                        preComponent.setViewFocus(ComponentView.ViewPosition.BOTTOM);
                    }
                }
            }
            //童鞋们，注意了，删除一个后，后面的都要更新Index
            for (int i = index + 1; i < componentNum; i++) {
                getComponentView(i).setmIndex(i - 1);
            }
            mPostContentView.removeViewAt(index);
        }
    }

    //当前激活的可编辑View
    private void addEditAviable() {
        // After the body is rebuilt, focus goes to the title rather than to a component box.
        setEditAviable2();
    }

    //将最后一个Component的文本框作为可编辑区域
    private void setEditAviable() {
        if (mEditHolder == null) {
            ComponentView componentView = getComponentView(mPostContentView.getChildCount() - 1);
            if (componentView.getViewVisibility(ComponentView.ViewPosition.BOTTOM) == View.VISIBLE) {
                componentView.setViewFocus(ComponentView.ViewPosition.BOTTOM);
            } else if (componentView.getViewVisibility(ComponentView.ViewPosition.MIDDLE) == View.VISIBLE) {
                componentView.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.BOTTOM);
                componentView.setViewFocus(ComponentView.ViewPosition.BOTTOM);
            } else {
                componentView.setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.TOP);
                componentView.setViewFocus(ComponentView.ViewPosition.TOP);
            }
        }
    }

    //将文章标题输入框作为可编辑区域
    private void setEditAviable2() {
        mPostTitle.requestFocus();
        // Places the caret at the end of the title text.
        mPostTitle.setSelection(mPostTitle.getText().toString().length());
    }

    /**
     * Each image view carries its component index and name in two tags read here. Click and long
     * click open the same menu.
     */
    private View.OnClickListener mComponentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag(R.id.tag_component_imageview_first);
            componentMenu(index, (String) v.getTag(R.id.tag_component_imageview_second));
        }
    };

    private View.OnLongClickListener mComponentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int index = (Integer) v.getTag(R.id.tag_component_imageview_first);
            componentMenu(index, (String) v.getTag(R.id.tag_component_imageview_second));
            return true;
        }
    };

    /**
     * Shows five actions for an image component: reveal the top or bottom text box, edit, replace,
     * or delete after a confirmation. mReplaceIndex is stored first because edit and replace
     * results come back later through onActivityResult.
     */
    private void componentMenu(final int index, final String title) {
        mReplaceIndex = index;
        SpannableString msg1 = new SpannableString("在上面输入");
        msg1.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg2 = new SpannableString("在下面输入");
        msg2.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg3 = new SpannableString("编辑");
        msg3.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg4 = new SpannableString("替换");
        msg4.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg5 = new SpannableString("删除");
        msg5.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString[] choices = new SpannableString[]{msg1, msg2, msg3, msg4, msg5};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        // Revealing a text box only makes it visible; focus is not moved.
                        getComponentView(mReplaceIndex).setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.TOP);
                        break;
                    case 1:
                        getComponentView(mReplaceIndex).setViewVisibility(View.VISIBLE, ComponentView.ViewPosition.BOTTOM);
                        break;
                    case 2:
                        MobclickAgent.onEvent(PostEditActivity.this.getApplicationContext(), "photo_edit");
                        editComponent(mReplaceIndex);
                        break;
                    case 3:
                        replaceComponentMenu(mReplaceIndex);
                        break;
                    case 4:
                        SpannableString msg = new SpannableString("确认删除？");
                        msg.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString ok = new SpannableString("继续");
                        ok.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString cancel = new SpannableString("取消");
                        cancel.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, cancel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(PostEditActivity.this);
                        deleteBuilder.setMessage(msg);
                        deleteBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the delete, setEditAviable gives the user a box to type
                                // in, unless the placeholder has come back.
                                deleteComponent(mReplaceIndex);
                                setEditAviable();
                            }
                        });
                        deleteBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        deleteBuilder.create().show();
                        break;
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Offers local, stuff library and camera as sources, launched with the REPLACE_ request codes,
     * so onActivityResult swaps the image at mReplaceIndex.
     */
    private void replaceComponentMenu(final int index) {
        SpannableString msg1 = new SpannableString("本地");
        msg1.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg2 = new SpannableString("素材库");
        msg2.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg3 = new SpannableString("拍照");
        msg3.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString[] choices = new SpannableString[]{msg1, msg2, msg3};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        localImageMethod(REPLACE_FLAG_IMAGE_LOCAL);
                        break;
                    case 1:
                        stuffImageMethod(REPLACE_FLAG_IMAGE_STUFF);
                        break;
                    case 2:
                        takenImageMethod(REPLACE_FLAG_IMAGE_CAPTURE);
                        break;
                }
            }
        }).create();
        dialog.show();
    }

    private void replaceComponent(String uri, String name) {
        // Local replacements get image id "-1", the same as local inserts.
        replaceComponent(uri, name, String.valueOf(-1));
    }

    /**
     * Swaps the image and its id in place; the component's text boxes and stored index are left
     * unchanged.
     */
    private void replaceComponent(String uri, String name, String imageId) {
        ComponentView component = getComponentView(mReplaceIndex);
        component.replaceMiddleImage(uri, name);
        component.setmImageId(imageId);
    }

    /**
     * Splits at pos into the text before and after it, e.g. "hello" at 2 gives "he" and "llo". pos
     * must lie within 0 to the length, or substring throws.
     */
    private String[] splitString(String s, int pos) {
        String str1 = s.substring(0, pos);
        String str2 = s.substring(pos, s.length());
        return new String[]{str1, str2};
    }


    /**
     * Reads the _data column (file path) of a content Uri.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        final String[] proj = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // A provider other than the media store may have no file path column.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0)
                return null;
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads the title column of a content Uri the same way, returning null when the provider has
     * no such column.
     */
    public String getTitleFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        final String[] proj = {MediaStore.Images.Media.TITLE};
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            if (column_index < 0)
                return null;
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * DocumentsContract needs API 19. Media document ids have the form type:id, so the part after
     * the colon is the media store row id, e.g. "image:42" gives "42", which is looked up among
     * external images.
     */
    @TargetApi(19)
    public String getRealPathFromURI4_4(Context context, Uri contentUri) {
        final String[] proj = {MediaStore.Images.Media.DATA};
        String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel,
                new String[]{id}, null);
        try {
            // Unlike getRealPathFromURI, a missing column throws here instead of returning null.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same lookup as getRealPathFromURI4_4, reading the title column instead of the path.
     */
    @TargetApi(19)
    public String getTitleFromURI4_4(Context context, Uri contentUri) {
        final String[] proj = {MediaStore.Images.Media.TITLE};
        String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel,
                new String[]{id}, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns site names in the same order as mSiteList.
     */
    private ArrayList<String> getSiteNameList() {
        ArrayList<String> nameList = new ArrayList<>();
        for (SiteBean item : mSiteList) {
            nameList.add(item.getmSiteName());
        }
        return nameList;
    }

    /**
     * Returns category names in mCategoryList order, so positions match the spinner's.
     */
    private ArrayList<String> getCategoryNameList() {
        ArrayList<String> nameList = new ArrayList<>();
        for (CategoryBean item : mCategoryList) {
            nameList.add(item.getmCategoryName());
        }
        return nameList;
    }

    /**
     * Flattens the editor into a post: the title, the first site's id, the category at the
     * spinner's position, and content entries in display order. Each entry holds an eid and its
     * value object serialized as a JSON string. The call throws if the category list has no item
     * at the selected position.
     */
    private PostNewBean getPostNewBean() {
        PostNewBean item = new PostNewBean();
        item.setPost_title(mPostTitle.getText().toString());
        String siteId = mSiteList.get(0).getmSiteId();
        String categoryId = mCategoryList.get(mPostCategory.getSelectedItemPosition()).getmCategoryId();
        item.setSite_id(siteId);
        item.setCategory_id(categoryId);
        int componentNum = mPostContentView.getChildCount();
        // A first child that is an EditText means the placeholder is shown, and its text becomes
        // one eid 16 entry only when non-empty.
        if (mPostContentView.getChildAt(0) instanceof EditText) {
            if (!TextUtils.isEmpty(((EditText) mPostContentView.getChildAt(0)).getText().toString())) {
                String value = ((EditText) mPostContentView.getChildAt(0)).getText().toString();
                TextNewEid16 eid16 = new TextNewEid16();
                eid16.setRichtext(value);
                ContentNewBean content = new ContentNewBean();
                content.setEid(16);
                content.setValue(JSON.toJSONString(eid16));
                item.addContent(content);
            }

        } else {
            // Each component yields up to three entries: top text when the box is visible, even if
            // empty; the image as eid 18 when visible; and bottom text when non-empty, whether or
            // not the box is visible.
            for (int i = 0; i < componentNum; i++) {
                ComponentView componentView = (ComponentView) mPostContentView.getChildAt(i);
                if (componentView.getViewVisibility(ComponentView.ViewPosition.TOP) == View.VISIBLE) {
                    String value = componentView.getViewText(ComponentView.ViewPosition.TOP);
                    TextNewEid16 eid16 = new TextNewEid16();
                    eid16.setRichtext(value);
                    ContentNewBean content = new ContentNewBean();
                    content.setEid(16);
                    content.setValue(JSON.toJSONString(eid16));
                    item.addContent(content);
                }
                if (componentView.getViewVisibility(ComponentView.ViewPosition.MIDDLE) == View.VISIBLE) {
                    String url = componentView.getmImageUri();
                    String name = componentView.getmImageName();
                    // The path or URL is recorded with its display name, so UploadTask can name
                    // the upload for that path.
                    mImageNameURL.put(url, name);
                    String id = componentView.getmImageId();
                    ImageNewEid18 eid18 = new ImageNewEid18();
                    eid18.setImage(url);
                    eid18.setImage_id(id);
                    ContentNewBean content = new ContentNewBean();
                    content.setEid(18);
                    content.setValue(JSON.toJSONString(eid18));
                    item.addContent(content);
                }
                String value = componentView.getViewText(ComponentView.ViewPosition.BOTTOM);
                if (!TextUtils.isEmpty(value)) {
                    TextNewEid16 eid16 = new TextNewEid16();
                    eid16.setRichtext(value);
                    ContentNewBean content = new ContentNewBean();
                    content.setEid(16);
                    content.setValue(JSON.toJSONString(eid16));
                    item.addContent(content);
                }
            }
        }
        return item;
    }

    /**
     * Returns the text between the last '/' and the last '.', e.g. "/photos/img_01.jpg" gives
     * "img_01". If either character is missing, it falls back to the first site's name plus a
     * fixed suffix.
     */
    public String getFileName(String apath) {
        int start = apath.lastIndexOf("/");
        int end = apath.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return apath.substring(start + 1, end);
        } else {
            return mSiteList.get(0).getmSiteName() + "文章图";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always asks for confirmation. Returning true consumes the event, so the
        // screen closes only through the dialog's positive button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SpannableString msg = new SpannableString("文章尚未保存，是否继续？");
            msg.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ok = new SpannableString("确认");
            ok.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, ok.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString cancel = new SpannableString("取消");
            cancel.setSpan(new TypefaceSpan(this, "FZZhongDengXian.ttf"), 0, cancel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(msg);
            dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches a drop-down row's views, so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        public TextView title;
        public ImageView divider;
    }

    /**
     * Runs after a save or publish click, with mNewPost already built. doInBackground starts an
     * upload for each local image and reports progress, and onProgressUpdate drives a horizontal
     * dialog. onPostExecute maps the result code: 1 shows a notice that the site's image limit is
     * exceeded, 2 shows a network failure with a retry button, and any other code sends the post.
     */
    private class UploadTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and then reused for later saves and retries.
            if (mUploadWaitDialog == null) {
                mUploadWaitDialog = new ProgressDialog(PostEditActivity.this);
                mUploadWaitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUploadWaitDialog.setCancelable(false);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first update, (0, max), sets the maximum and shows the dialog; later ones only
            // move the bar, e.g. (0,3), (1,3), (2,3), (3,3) for three images.
            if (values[0] == 0) {
                mUploadWaitDialog.setMax(values[1]);
                mUploadWaitDialog.show();
            }
            mUploadWaitDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                if (mUploadWaitDialog != null && mUploadWaitDialog.isShowing()) {
                    mUploadWaitDialog.dismiss();
                }
                SpannableString msg1 = new SpannableString("确定");
                msg1.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString msg2 = new SpannableString("图片数量已超过站点限制，请联系客服扩容或升级");
                msg2.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AlertDialog.Builder alert = new AlertDialog.Builder(PostEditActivity.this);
                alert.setPositiveButton(msg1, null).setMessage(msg2);
                alert.create().show();
                return;
            } else if (result == 2) {
                if (mUploadWaitDialog != null && mUploadWaitDialog.isShowing()) {
                    mUploadWaitDialog.dismiss();
                }
                AlertDialog.Builder failureBuilder = new AlertDialog.Builder(PostEditActivity.this);
                SpannableString msg = new SpannableString("当前网络不给力，文章发表失败");
                msg.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                failureBuilder.setMessage(msg);
                SpannableString msg1 = new SpannableString("重新发布");
                msg1.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                failureBuilder.setPositiveButton(msg1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UploadTask().execute();
                    }
                });
                SpannableString msg2 = new SpannableString("知道了");
                msg2.setSpan(new TypefaceSpan(PostEditActivity.this, "FZZhongDengXian.ttf"), 0, msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                failureBuilder.setNegativeButton(msg2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                failureBuilder.create().show();
            } else {
                DebugLog.i(JSON.toJSONString(mNewPost));
                //发布文章
                if (mIsNewPost) {
                    PostPublishNetworkUtils.postPublish(mNewPost, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            DebugLog.i(response.toString());
                            if (mUploadWaitDialog != null && mUploadWaitDialog.isShowing()) {
                                mUploadWaitDialog.dismiss();
                            }
                            try {
                                if (response.getInt("ret") == 0) {
                                    // Before finishing, the post's category id is stored in
                                    // PostListFragmentEvent's static CATEGORY_ID field.
                                    PostListFragmentEvent.CATEGORY_ID = mNewPost.getCategory_id();
                                    finish();
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                } else {
                                    SuperToastUtils.showToast(PostEditActivity.this, response.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            SuperToastUtils.showToast(PostEditActivity.this, getString(R.string.network_error_msg));
                            if (mUploadWaitDialog != null && mUploadWaitDialog.isShowing()) {
                                mUploadWaitDialog.dismiss();
                            }
                        }
                    });
                } else {
                    PostPublishNetworkUtils.postEdit(mPostSummary != null ? mPostSummary.getmPostId()
                            : mPostContent.getmPostId(), mNewPost, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            DebugLog.i(response.toString());
                            if (mUploadWaitDialog != null && mUploadWaitDialog.isShowing()) {
                                mUploadWaitDialog.dismiss();
                            }
                            try {
                                if (response.getInt("ret") == 0) {
                                    // An edit also returns RESULT_OK to the caller and posts a
                                    // CategoryFragmentEvent for the first site on the default
                                    // event bus.
                                    setResult(RESULT_OK);
                                    PostListFragmentEvent.CATEGORY_ID = mNewPost.getCategory_id();
                                    finish();
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    EventBus.getDefault().post(new CategoryFragmentEvent(mSiteList.get(0).getmSiteId()));
                                } else {
                                    SuperToastUtils.showToast(PostEditActivity.this, response.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            SuperToastUtils.showToast(PostEditActivity.this, getString(R.string.network_error_msg));
                            if (mUploadWaitDialog != null && mUploadWaitDialog.isShowing()) {
                                mUploadWaitDialog.dismiss();
                            }
                        }
                    });
                }

            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A one-element array lets the anonymous callbacks write the result code: 0 means no
            // failure recorded, 1 means the server rejected an upload, and 2 means a network or
            // parse failure.
            final Integer[] success = {0};
            ArrayList<ContentNewBean> contentList = mNewPost.getContent();
            int max = 0, counter = 0;
            // max counts the eid 18 entries, e.g. two images among five entries gives 2, and it
            // sizes the progress bar.
            for (ContentNewBean content : contentList) {
                if (content.getEid() == 18) {
                    max++;
                }
            }
            publishProgress(counter, max);
            for (final ContentNewBean content : contentList) {
                if (content.getEid() == 18) {
                    final ImageNewEid18 eid18 = JSON.parseObject(content.getValue(), ImageNewEid18.class);
                    if (!eid18.getImage().startsWith("http://") && !eid18.getImage().startsWith("HTTP://")) {
                        // The upload is named from mImageNameURL, keyed by the local path that
                        // getPostNewBean recorded.
                        UploadNetworkUtils.upload(mNewPost.getSite_id(), mImageNameURL.get(eid18.getImage()), eid18.getImage(),
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        super.onSuccess(statusCode, headers, responseBody);
                                        DebugLog.i(new String(responseBody));
                                        try {
                                            UploadReturnBean uploadReturn = JSON.parseObject(new String(responseBody), UploadReturnBean.class);
                                            if (uploadReturn.getRet() == 0) {
                                                // On a successful upload, the entry is rewritten
                                                // with the returned URL and id and serialized back
                                                // into the content's value.
                                                eid18.setImage(uploadReturn.getImageUrl());
                                                eid18.setImage_id(uploadReturn.getImageId());
                                                content.setValue(JSON.toJSONString(eid18));
                                            } else {
                                                DebugLog.i(uploadReturn.getMsg());
                                                success[0] = 1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            DebugLog.i("图片上传失败（json反序列化失败导致）");
                                            success[0] = 2;
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        super.onFailure(statusCode, headers, responseBody, error);
                                        if (responseBody != null) {
                                            DebugLog.i(new String(responseBody));
                                        } else {
                                            DebugLog.i("图片上传失败（网络请求失败导致）");
                                        }
                                        success[0] = 2;
                                    }
                                });
                        // The counter advances once each upload has been started, so the bar
                        // tracks images handed to the uploader.
                        publishProgress(++counter, max);
                    } else {
                        publishProgress(++counter, max);
                    }

                }
            }
            return success[0];
        }
    }

}
