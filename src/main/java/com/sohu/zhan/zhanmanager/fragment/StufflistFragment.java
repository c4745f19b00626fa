/*
 * Shows one site's images as a paged list that loads 20 items per page from the server, either
 * from page 1 on pull-to-refresh or from the next page when the list is scrolled to its loading
 * footer. The user selects rows and then publishes, renames, edits or deletes them. Edit downloads
 * the image, opens the image editor and uploads the result. A banner above the list follows upload
 * progress through EventBus events. All handlers share mStuffList, which is the adapter's backing
 * list and keeps each row's selection as a flag on the bean. mPageIndex, mFlagPullToRefresh and
 * mFirstFlag tie each request to its response. onAttach must run before onCreateView because views
 * are built with mContext, and onActivityCreated starts the first load.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.imageedit.ImageEditActivity;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.activity.GoodImageShowActivity;
import com.sohu.zhan.zhanmanager.activity.LocalAlbumActivity;
import com.sohu.zhan.zhanmanager.activity.PostEditActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.activity.UploadManagerActivity;
import com.sohu.zhan.zhanmanager.adapter.StuffListAdapter;
import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.event.FragmentMenuEvent;
import com.sohu.zhan.zhanmanager.event.StuffListFragmentEvent;
import com.sohu.zhan.zhanmanager.event.UploadEvent;
import com.sohu.zhan.zhanmanager.json.SiteJsonUtils;
import com.sohu.zhan.zhanmanager.json.StuffListJsonUtils;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.model.StuffListBean;
import com.sohu.zhan.zhanmanager.network.SiteNetworkUtils;
import com.sohu.zhan.zhanmanager.network.StuffListNetworkUtils;
import com.sohu.zhan.zhanmanager.network.UploadNetworkUtils;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;
import com.sohu.zhan.zhanmanager.sp.AccountSPUtils;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Implements the rename dialog's listener, so StuffRenameFragment reports its buttons back through
 * onDialogPositiveClick and onDialogNegativeClick.
 */
public class StufflistFragment extends Fragment implements StuffRenameFragment.NoticeDialogListener {
    /**
     * Bundle key for the site, used both in the fragment arguments and in the saved instance
     * state.
     */
    private static final String SITE_INFO = "site_info";
    public static final String TAG = StufflistFragment.class.getSimpleName();

    /**
     * Amount added to mPageIndex for each request; refreshRequest resets the index to 0 and adds
     * this step, so page numbering starts at 1.
     */
    private static final int PAGE_STEP = 1;
    /**
     * Page size sent with every list request; a reply with 1 to 19 items is treated as the last
     * page.
     */
    private static final int PERPAGE = 20;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to pick the
     * branch that handles the result.
     */
    private static final int FLAG_IMAGE_EDIT = 100;
    private static final int FLAG_IMAGE_CAPTURE = 101;
    private static final int FLAG_STUFF_SHOW = 102;

    /**
     * Host activity, set in onAttach and cleared to null in onDetach; every dialog, toast and
     * activity launch goes through it.
     */
    private SitemainActivity mContext;
    private SiteBean mSite;

    /**
     * Number of the last page requested; refreshRequest resets it and the scroll listener advances
     * it.
     */
    private int mPageIndex = 0;
    /**
     * Backing list shared with mStuffListAdapter; it is only cleared and refilled, never replaced,
     * so the adapter keeps seeing the same instance.
     */
    private ArrayList<StuffListBean> mStuffList;
    /**
     * The URLs last handed to the full-screen viewer; its result deletes only among these.
     */
    private ArrayList<String> mShownUrls;
    /**
     * The row edit() opened the editor on; its result is uploaded beside it.
     */
    private StuffListBean mEditedStuff;
    private StuffListAdapter mStuffListAdapter;
    private ListView mStuffListView;
    private FrameLayout mNotificationLayout;
    private ImageButton mOptSend;
    private ImageButton mOptRename;
    private ImageButton mOptEdit;
    private ImageButton mOptDelete;
    private LinearLayout mOperation;

    /**
     * When true, onCreateOptionsMenu inflates no menu; FragmentMenuEvent sets it.
     */
    private boolean mIsHide;

    /**
     * Loading row at the bottom of the list; its presence is also what lets the scroll listener
     * fetch another page.
     */
    private View mListFooterView;
    /**
     * True from refreshRequest until the next list response; it makes that response replace the
     * list instead of appending to it and ends the pull-to-refresh indicator.
     */
    private boolean mFlagPullToRefresh;
    /**
     * True until the first list response arrives; it suppresses toasts during the initial load and
     * keeps onResume from refreshing the banner before then.
     */
    private boolean mFirstFlag;
    private PullToRefreshLayout mPullToRefreshLayout;

    private GifImageView mStatusLogo;
    private ProgressBar mProgress;
    private TextView mStatusTitle;

    /**
     * Set once an uploading banner has been shown; the finished state hides the banner and reloads
     * the list only if this is set.
     */
    private boolean mHasUploadFlag;
    /**
     * File URI the camera app writes the photo into; it is set before the capture starts and read
     * back when the result arrives.
     */
    private Uri mTakenImageUri;

    /**
     * Tracks whether the uploading GIF is already shown, so repeated uploading events do not reset
     * the image resource each time.
     */
    private boolean mGifRunning;

    // 保存site信息
    public static StufflistFragment newInstance(SiteBean site) {
        // Puts the site into the arguments bundle, which the framework restores when it re-creates
        // the fragment, so onCreate can read it back.
        StufflistFragment fragment = new StufflistFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the first list load silent; getStuffList clears this flag after any response.
        this.mFirstFlag = true;
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        this.setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Arguments come first; the saved state written by onSaveInstanceState is the
            // fallback.
            this.mSite = getArguments().getParcelable(SITE_INFO);
        } else {
            this.mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
        if (savedInstanceState != null) {
            this.mShownUrls = savedInstanceState.getStringArrayList("shown_urls");
            this.mEditedStuff = savedInstanceState.getParcelable("edited_stuff");
            this.mTakenImageUri = savedInstanceState.getParcelable("taken_image_uri");
        }
        // Created once here; the adapter made in onCreateView wraps this same list.
        this.mStuffList = new ArrayList<StuffListBean>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the site so onCreate can recover it when no arguments are present.
        outState.putParcelable(SITE_INFO, this.mSite);
        // and what the viewer and the editor were given, for their results after a recreation
        outState.putStringArrayList("shown_urls", this.mShownUrls);
        outState.putParcelable("edited_stuff", this.mEditedStuff);
        outState.putParcelable("taken_image_uri", this.mTakenImageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stufflist, container, false);
        assert rootView != null;
        this.mNotificationLayout = (FrameLayout) rootView.findViewById(R.id.stufflist_notification);
        this.mProgress = (ProgressBar) rootView.findViewById(R.id.stufflist_progress);
        this.mStatusLogo = (GifImageView) rootView.findViewById(R.id.stufflist_status);
        this.mStatusTitle = (TextView) rootView.findViewById(R.id.stufflist_notification_title);
        // mContext is already set here because onAttach runs before onCreateView.
        this.mStatusTitle.setTypeface(TypefaceSpan.getTypeface(this.mContext, "FZZhongDengXian.ttf"));
        this.mNotificationLayout.setOnClickListener(this.mOnClickListener);

        // The footer is inflated without a parent because ListView.addFooterView attaches it
        // itself.
        this.mListFooterView = this.mContext.getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        assert this.mListFooterView != null;
        // The footer's spinner animation starts at once; every place that removes the footer stops
        // it first.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) this.mListFooterView
                .findViewById(R.id.list_footer_animation)).getDrawable();
        assert animationDrawable != null;
        this.mListFooterAnim = animationDrawable;
        this.mListFooterAnim.start();

        this.mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        // A pull on any child of the layout runs mOnRefreshListener, which reloads from page 1.
        ActionBarPullToRefresh.from(this.mContext).allChildrenArePullable()
                .listener(this.mOnRefreshListener).setup(this.mPullToRefreshLayout);

        this.mStuffListView = (ListView) rootView.findViewById(R.id.stufflist);
        // The ListView shows this view only when the adapter is empty; refreshRequest hides it
        // during a load and the list handlers show it again afterwards.
        this.mStuffListView.setEmptyView(rootView.findViewById(R.id.empty));
        // The footer is added before setAdapter, which older platform versions of ListView require
        // for footer views.
        this.mStuffListView.addFooterView(this.mListFooterView);
        this.mStuffListView.setOnScrollListener(this.mOnScrollListener);
        this.mStuffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // There are no header views, so the click position indexes mStuffList directly;
                // the loading footer sits just past the last item.
                if (position >= mStuffList.size()) {
                    return;
                }
                StuffListBean stuff = mStuffList.get(position);
                stuff.setmSelected(!stuff.ismSelected());
                // The checkbox is updated through the row's view holder, so a tap redraws only
                // that row instead of the whole list.
                StuffListAdapter.StuffListItemViewHolder vholder = (StuffListAdapter.StuffListItemViewHolder) itemView
                        .getTag();
                vholder.mStuffCheckbox.setChecked(stuff.ismSelected());

                // type 1: item selection changed
                EventBus.getDefault().post(
                        new StuffListFragmentEvent(1, position, stuff.ismSelected()));
            }

        });

        // The adapter reads mStuffList by reference, so list changes show after
        // notifyDataSetChanged.
        this.mStuffListAdapter = new StuffListAdapter(this.mContext, this.mStuffList);
        this.mStuffListView.setAdapter(this.mStuffListAdapter);

        this.mOperation = (LinearLayout) rootView.findViewById(R.id.stufflist_operation);
        this.mOptSend = (ImageButton) rootView.findViewById(R.id.stufflist_publish);
        this.mOptRename = (ImageButton) rootView.findViewById(R.id.stufflist_update);
        this.mOptEdit = (ImageButton) rootView.findViewById(R.id.stufflist_edit);
        this.mOptDelete = (ImageButton) rootView.findViewById(R.id.stufflist_delete);
        this.mOptSend.setOnClickListener(this.mOnClickListener);
        this.mOptRename.setOnClickListener(this.mOnClickListener);
        this.mOptEdit.setOnClickListener(this.mOnClickListener);
        this.mOptDelete.setOnClickListener(this.mOnClickListener);
        // showOpt(false) hides the operation bar only if it is currently shown, so the list always
        // opens with the bar hidden.
        this.showOpt(false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of page 1; it runs after the views exist because refreshRequest touches the
        // ListView and footer.
        this.refreshRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first list response, so returning from another screen re-posts the
        // upload state and brings the banner up to date.
        if (!this.mFirstFlag) {
            this.refreshNotification();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SitemainActivity, or this cast throws; onSectionAttached(0) reports
        // this section to it.
        this.mContext = (SitemainActivity) activity;
        this.mContext.onSectionAttached(0);
        // Registered for the whole attached lifetime so the onEventMainThread handlers receive
        // upload, menu and list events; onDetach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // While mIsHide is set the menu stays empty, hiding the add action.
        if (!this.mIsHide) {
            inflater.inflate(R.menu.menu_stufflist_activity, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_stufflist_add:
                // The add action opens the chooser between a camera shot and the local album.
                this.showFloatMenu();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: a media-scanner broadcast adds the new file to the gallery, then
        // getAllSites(1) checks the site quota before uploading this one photo.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == StufflistFragment.FLAG_IMAGE_CAPTURE)) {
            DebugLog.i(this.mTakenImageUri.getPath());
            this.mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this.mTakenImageUri));
            this.getAllSites(1);
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == StufflistFragment.FLAG_STUFF_SHOW) {
            // The viewer returns the images it still shows and, beside each, the URL it was given
            // as. An image it was given and dropped is deleted on the server as the library's own
            // delete does, which removes its row; an edited one (a local path in its original's
            // place) is uploaded beside its original as the library's own edit is. Rows the
            // viewer never had (uploads that landed meanwhile) are left alone.
            ArrayList<String> urls = data
                    .getStringArrayListExtra(GoodImageShowActivity.GOOD_IMAGE_LIST_RET);
            ArrayList<String> origins = data
                    .getStringArrayListExtra(GoodImageShowActivity.GOOD_IMAGE_LIST_ORIGIN);
            ArrayList<StuffListBean> stuffList = new ArrayList<StuffListBean>();
            for (StuffListBean stuff : this.mStuffList) {
                String url = stuff.getmStuffURL();
                int kept = origins.indexOf(url);
                if (kept < 0 && this.mShownUrls.contains(url)) {
                    stuffList.add(stuff);
                } else if (kept >= 0 && !url.equals(urls.get(kept))) {
                    this.uploadEdit(stuff, urls.get(kept));
                }
            }
            this.deleteStuffs(stuffList);
        } else if ((resultCode == Activity.RESULT_OK)
                && (requestCode == StufflistFragment.FLAG_IMAGE_EDIT)) {
            // Editor result: the edited file is uploaded as a new image under the edited item's
            // site id and name.
            Uri editUri = (Uri) data.getParcelableExtra("bitmap_output_uri");
            final String path = editUri.getPath();

            DebugLog.i(path);
            // The row edit() opened the editor on; the selection may be gone, as the library
            // reloads when the upload queue finishes while the editor is open.
            this.uploadEdit(this.mEditedStuff, path);
        }
    }

    /**
     * Uploads an edited file as a new image under the original item's site id and name; the
     * library's editor and the full-screen viewer's edits both come here.
     */
    private void uploadEdit(final StuffListBean select, String path) {
        final ProgressDialog progressDialog = new ProgressDialog(this.mContext);
        progressDialog.setCancelable(false);
        SpannableString msg = new SpannableString("上传中...");
        msg.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(msg);
        progressDialog.show();

        // On success the new item is inserted at the original's index, moving the original
        // down one; for example an item at index 3 is followed by its edited copy at 3 and
        // itself at 4.
        UploadNetworkUtils.uploadAsync(select.getmStuffSiteId(), select.getmStuffName(), path,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        progressDialog.dismiss();
                        DebugLog.i(response.toString());
                        try {
                            StuffListBean editItem = JSON.parseObject(
                                    response.getJSONObject("data").getString("img_info"),
                                    StuffListBean.class);
                            // Selection flags are cleared before the insert so the new row
                            // does not appear together with a still-checked original.
                            StufflistFragment.this.noneSelect();
                            StufflistFragment.this.showOpt(false);
                            // The original is looked up (by the bean's equals) when the answer
                            // comes, as deletes sent beside this upload may have moved it; if it
                            // is gone, the new item goes to the top.
                            StufflistFragment.this.mStuffList.add(Math.max(0,
                                    StufflistFragment.this.mStuffList.indexOf(select)), editItem);
                            StufflistFragment.this.mStuffListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SuperToastUtils.showToast(StufflistFragment.this.mContext, "编辑失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                StufflistFragment.this.mContext
                                        .getString(R.string.network_error_msg));
                    }
                });
    }

    /**
     * isShown is false when the bar or any ancestor is not visible, so each branch acts only on a
     * real change; both branches pass true to enableOpt, leaving rename and edit enabled, and the
     * selection handler disables them afterwards for multi-selection.
     */
    private void showOpt(boolean isShow) {
        if (isShow) {
            if (!this.mOperation.isShown()) {
                this.enableOpt(isShow);
                this.mOperation.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.mOperation.isShown()) {
                this.enableOpt(!isShow);
                this.mOperation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only rename and edit depend on a single selection; publish and delete stay enabled for any
     * number of selected items.
     */
    private void enableOpt(boolean enable) {
        this.mOptRename.setEnabled(enable);
        this.mOptEdit.setEnabled(enable);
    }

    /**
     * Scans the whole list on every call; the selection handler may call it twice per event.
     */
    private int getSelectCount() {
        int ret = 0;
        for (StuffListBean item : this.mStuffList) {
            if (item.ismSelected()) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Returns a new list of the selected beans in list order; the beans themselves are shared with
     * mStuffList, so changing one changes the row.
     */
    private ArrayList<StuffListBean> getSelectList() {
        ArrayList<StuffListBean> ret = new ArrayList<StuffListBean>();
        for (StuffListBean item : this.mStuffList) {
            if (item.ismSelected()) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Clears only the flags; callers must call notifyDataSetChanged so the checkboxes redraw.
     */
    private void noneSelect() {
        for (StuffListBean item : this.mStuffList) {
            if (item.ismSelected()) {
                item.setmSelected(false);
            }
        }
    }

    /**
     * Pull-to-refresh runs the same reload as the first load.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            StufflistFragment.this.refreshRequest();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the banner and all four operation buttons, dispatching on the
            // view id.
            switch (view.getId()) {
                case R.id.stufflist_notification: {
                    // Tapping the upload banner opens the upload manager with the slide-in
                    // transition.
                    Intent intent = new Intent();
                    intent.setClass(StufflistFragment.this.mContext, UploadManagerActivity.class);
                    StufflistFragment.this.startActivity(intent);
                    StufflistFragment.this.mContext.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    break;
                }
                case R.id.stufflist_publish:
                    StufflistFragment.this.publish();
                    break;
                case R.id.stufflist_update:
                    StufflistFragment.this.rename();
                    break;
                case R.id.stufflist_edit:
                    StufflistFragment.this.edit();
                    break;
                case R.id.stufflist_delete:
                    StufflistFragment.this.delete();
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshRequest() {
        // Re-adds the footer if the last page or an error removed it, so scroll paging works again
        // after a reload.
        if (this.mStuffListView.getFooterViewsCount() == 0) {
            this.mStuffListView.addFooterView(this.mListFooterView);
            this.mListFooterAnim.start();
        }
        // Hides the empty view so it does not show during the load; the response handlers make it
        // visible again.
        this.mStuffListView.getEmptyView().setVisibility(View.GONE);
        // Resetting to 0 and then adding PAGE_STEP always requests page 1; mFlagPullToRefresh
        // makes that response replace the old contents.
        mPageIndex = 0;
        mFlagPullToRefresh = true;
        mPageIndex += PAGE_STEP;
        getStuffList(mPageIndex);
    }

    /**
     * Footer spinner animation; started in onCreateView and stopped whenever the footer is
     * removed.
     */
    private AnimationDrawable mListFooterAnim;

    private void refreshNotification() {
        UploadImage image = null;
        // The upload list is shared with the upload service, so it is read under its own lock;
        // only the first queued image is taken, to learn its site id.
        synchronized (UploadServiceData.getInstance().mUploadList) {
            if (!UploadServiceData.getInstance().mUploadList.isEmpty()) {
                image = UploadServiceData.getInstance().mUploadList.get(0);
            }
        }
        // Nothing is posted when the queue is empty, so the banner keeps its last state.
        if (image != null) {
            // A type 0 event makes onEventMainThread(UploadEvent) recompute the banner from the
            // current status counts.
            UploadEvent uevent = new UploadEvent(0, image.getSiteid());
            EventBus.getDefault().post(uevent);
        }
    }

    public void onEventMainThread(UploadEvent event) {
        // Type 1 upload events are ignored here.
        if (event.getmType() == 1) {
            return;
        }
        // Events for other sites are ignored, so this list shows only its own site's uploads.
        if (TextUtils.equals(this.mSite.getmSiteId(), event.getmSiteId())) {
            // counts: success, pause, failure, uploading, total
            int[] statusCount = UploadServiceData.getInstance().getStatusCount();
            // Counts are read by index in the order success, pause, failure, uploading, total.
            int successCount = statusCount[0];
            int pauseCount = statusCount[1];
            int failureCount = statusCount[2];
            int uploadingCount = statusCount[3];
            int totalCount = statusCount[4];
            // The checks run in priority order: all done (or nothing queued), then uploading, then
            // paused, then failed. For example, with total 5, success 3, uploading 0, pause 1 and
            // failure 1, the pause banner is shown.
            if (successCount == totalCount || totalCount == 0) {
                if (this.mHasUploadFlag) {
                    this.hideUploadingNotification(successCount, totalCount);
                }
            } else if (uploadingCount > 0) {
                // Remembering that uploads were seen in progress lets the next all-done event show
                // the success state and reload.
                this.mHasUploadFlag = true;
                this.showUploadingNotification(successCount, totalCount);
            } else if (pauseCount > 0) {
                this.showPauseNotification(pauseCount, totalCount);
            } else if (failureCount > 0) {
                this.showFailureNotification(failureCount, totalCount);
            }
        }
    }

    public void onEventMainThread(FragmentMenuEvent event) {
        // Stores the flag that onCreateOptionsMenu reads, then asks for the menu to be rebuilt;
        // below API 17 no rebuild is requested here, so the menu changes only when the framework
        // next rebuilds it. The drawer posts this event from every menu build, so an unchanged
        // flag asks for no rebuild (that would rebuild the menu on every frame).
        if (this.mIsHide == event.ismIsHide()) {
            return;
        }
        this.mIsHide = event.ismIsHide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.mContext.supportInvalidateOptionsMenu();
        }
    }

    public void onEventMainThread(StuffListFragmentEvent event) {
        // type 1: item selection changed, type 0: item clicked
        if (event.getmType() == 1) {
            // A newly selected row shows the bar; if more than one row is now selected, rename and
            // edit are disabled because they act on a single item. For example, selecting a second
            // row makes the count 2 and disables them.
            if (event.ismSelected()) {
                this.showOpt(true);
                if (this.getSelectCount() > 1) {
                    this.enableOpt(false);
                }
            } else // 取消选择
            {
                // When a row is deselected, a count of 0 hides the bar, and a count of 1
                // re-enables rename and edit; with more than one still selected, nothing changes.
                if (this.getSelectCount() == 0) {
                    this.showOpt(false);
                } else if (this.getSelectCount() == 1) {
                    this.enableOpt(true);
                }
            }
        } else if (event.getmType() == 0) {
            // Type 0 opens the full-screen viewer with the whole list and the clicked position;
            // its result comes back under FLAG_STUFF_SHOW.
            Intent intent = new Intent();
            intent.setClass(this.mContext, GoodImageShowActivity.class);
            ArrayList<String> urls = new ArrayList<String>();
            for (StuffListBean stuff : this.mStuffList) {
                urls.add(stuff.getmStuffURL());
            }
            intent.putStringArrayListExtra(GoodImageShowActivity.GOOD_IMAGE_LIST, urls);
            this.mShownUrls = new ArrayList<String>(urls);
            intent.putExtra(GoodImageShowActivity.GOOD_IMAGE_POSITION, event.getmPosition());
            startActivityForResult(intent, FLAG_STUFF_SHOW);
            this.mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void hideUploadingNotification(int successCount, int totalCount) {
        // Fills the bar and shows the success title, then after one second hides the banner and
        // starts a visible reload so the new uploads appear in the list.
        this.mProgress.setProgress(100);
        this.mProgress.setSecondaryProgress(0);
        // Cleared so the next uploading event sets the GIF again, and the next all-done event
        // (each finished upload posts one) does not reload again.
        this.mGifRunning = false;
        this.mHasUploadFlag = false;
        this.mStatusTitle.setText(R.string.stufflist_upload_success);
        this.mNotificationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                StufflistFragment.this.mNotificationLayout.setVisibility(View.GONE);
                StufflistFragment.this.mPullToRefreshLayout.setRefreshing(true);
                StufflistFragment.this.refreshRequest();
            }
        }, DateUtils.SECOND_IN_MILLIS);
    }

    private void showUploadingNotification(int successCount, int totalCount) {
        this.mNotificationLayout.setVisibility(View.VISIBLE);
        this.mProgress.setProgress(100);
        this.mProgress.setSecondaryProgress(0);
        // The GIF resource is set only on entering the uploading state, so the animation is not
        // reset by every progress event.
        if (!this.mGifRunning) {
            this.mGifRunning = true;
            this.mStatusLogo.setImageResource(R.drawable.stuffprogress_upload_w_gif);
        }
        // The title shows the number still to finish; for example, 5 total with 2 succeeded gives
        // 3.
        this.mStatusTitle.setText(String.format(this.getString(R.string.stufflist_upload_upload),
                totalCount - successCount));
    }

    private void showPauseNotification(int pauseCount, int totalCount) {
        this.mNotificationLayout.setVisibility(View.VISIBLE);
        this.mProgress.setProgress(100);
        this.mProgress.setSecondaryProgress(0);
        // Leaving the uploading state clears mGifRunning so the GIF is restored when uploads
        // resume.
        this.mGifRunning = false;
        this.mStatusLogo.setImageResource(R.drawable.stuffprogress_pause_w);
        this.mStatusTitle.setText(R.string.stufflist_upload_pause);
    }

    private void showFailureNotification(int failureCount, int totalCount) {
        this.mNotificationLayout.setVisibility(View.VISIBLE);
        // In the failure state the primary and secondary progress values swap, so the bar shows
        // full secondary progress instead of full primary progress.
        this.mProgress.setProgress(0);
        this.mProgress.setSecondaryProgress(100);
        this.mGifRunning = false;
        this.mStatusLogo.setImageResource(R.drawable.stuffprogress_failure_w);
        this.mStatusTitle.setText(R.string.stufflist_upload_failure);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Positions 0 to count-1 are items and position count is the footer; for example, with
            // 20 items the footer is at 20.
            int itemsLastIndex = StufflistFragment.this.mStuffListAdapter.getCount() - 1;
            int lastIndex = itemsLastIndex + 1;
            // A new page is requested only when scrolling stops with the footer as the last
            // visible row and no page request is pending. Once the footer is removed, position
            // count no longer exists, so paging stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && StufflistFragment.this.mVisibleLastIndex == lastIndex
                    && !StufflistFragment.this.mLoadingPage) {
                StufflistFragment.this.mLoadingPage = true;
                StufflistFragment.this.mPageIndex += StufflistFragment.PAGE_STEP;
                StufflistFragment.this.getStuffList(StufflistFragment.this.mPageIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Recorded on every scroll so onScrollStateChanged can compare it with the footer
            // position when scrolling stops.
            StufflistFragment.this.mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    /**
     * Last visible list position, written by onScroll and read when scrolling stops.
     */
    private int mVisibleLastIndex;

    /**
     * True while a page requested by scrolling has not been answered yet.
     */
    private boolean mLoadingPage;

    private void getStuffList(int page) {
        // TextUtils.isEmpty is also true for null; the stored token is read back from
        // AccountSPUtils whenever the static one is missing.
        if ((ZhanAccountManager.mAccessToken == null)
                || TextUtils.isEmpty(ZhanAccountManager.mAccessToken)) {
            ZhanAccountManager.mAccessToken = AccountSPUtils.getInstance(this.mContext).getToken();
        }
        // The bar is hidden before the list may change under the current selection.
        this.showOpt(false);
        StuffListNetworkUtils.getStuffList(this.mSite.getmSiteId(), page, PERPAGE,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        StufflistFragment.this.mLoadingPage = false;
                        // Made visible again after a load; the ListView shows it only if the
                        // adapter ended up empty.
                        StufflistFragment.this.mStuffListView.getEmptyView().setVisibility(
                                View.VISIBLE);
                        DebugLog.i(response.toString());
                        try {
                            // ret 0 marks success; the items are parsed from data.img_list.
                            if (response.getInt("ret") == 0) {
                                ArrayList<StuffListBean> stuffList;
                                stuffList = (ArrayList<StuffListBean>) StuffListJsonUtils
                                        .parseArray(
                                                response.getJSONObject("data")
                                                        .getString("img_list"),
                                                StuffListBean.class);
                                // A refresh response replaces the list; a paging response only
                                // appends.
                                if (StufflistFragment.this.mFlagPullToRefresh) {
                                    StufflistFragment.this.mStuffList.clear();
                                }
                                StufflistFragment.this.mStuffList.addAll(stuffList);
                                // A short or empty page is the last one: the footer and its
                                // animation are removed, which also stops scroll paging, and
                                // outside the first load a toast says all images are shown. A full
                                // page of 20 keeps the footer.
                                if ((stuffList.size() < PERPAGE)
                                        && !StufflistFragment.this.mStuffList.isEmpty()
                                        && (StufflistFragment.this.mStuffListView
                                                .getFooterViewsCount() != 0)) {
                                    if (!StufflistFragment.this.mFirstFlag) {
                                        SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                                "已显示全部图片");
                                    }

                                    StufflistFragment.this.mListFooterAnim.stop();
                                    StufflistFragment.this.mStuffListView
                                            .removeFooterView(StufflistFragment.this.mListFooterView);
                                }
                            } else {
                                // Server-side error: its msg is shown (except on the first load)
                                // and the footer is removed so no further pages are requested.
                                if (!StufflistFragment.this.mFirstFlag) {
                                    SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                            response.getString("msg"));
                                }
                                if (StufflistFragment.this.mStuffListView.getFooterViewsCount() != 0) {
                                    StufflistFragment.this.mListFooterAnim.stop();
                                    StufflistFragment.this.mStuffListView
                                            .removeFooterView(StufflistFragment.this.mListFooterView);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable reply: the footer is removed the same way as for a
                            // server error.
                            if (StufflistFragment.this.mStuffListView.getFooterViewsCount() != 0) {
                                StufflistFragment.this.mListFooterAnim.stop();
                                StufflistFragment.this.mStuffListView
                                        .removeFooterView(StufflistFragment.this.mListFooterView);
                            }
                        }

                        // An empty list has its footer removed so only the empty view shows.
                        if (StufflistFragment.this.mStuffList.isEmpty()
                                && (StufflistFragment.this.mStuffListView.getFooterViewsCount() != 0)) {
                            StufflistFragment.this.mListFooterAnim.stop();
                            StufflistFragment.this.mStuffListView
                                    .removeFooterView(StufflistFragment.this.mListFooterView);
                        }

                        // Ends the pull-to-refresh indicator once, for the request that set the
                        // flag.
                        if (StufflistFragment.this.mFlagPullToRefresh) {
                            StufflistFragment.this.mFlagPullToRefresh = false;
                            StufflistFragment.this.mPullToRefreshLayout.setRefreshComplete();
                        }

                        // The adapter is notified once, after all list and footer changes.
                        StufflistFragment.this.mStuffListAdapter.notifyDataSetChanged();
                        StufflistFragment.this.mFirstFlag = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        StufflistFragment.this.mLoadingPage = false;
                        // Network failure: same cleanup as an error reply, with a generic message
                        // that is not shown on the first load.
                        StufflistFragment.this.mStuffListView.getEmptyView().setVisibility(
                                View.VISIBLE);
                        if (!StufflistFragment.this.mFirstFlag
                                && StufflistFragment.this.mContext != null) {
                            SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                    StufflistFragment.this.mContext
                                            .getString(R.string.network_error_msg));
                        }
                        if (StufflistFragment.this.mStuffListView.getFooterViewsCount() != 0) {
                            StufflistFragment.this.mListFooterAnim.stop();
                            StufflistFragment.this.mStuffListView
                                    .removeFooterView(StufflistFragment.this.mListFooterView);
                        }
                        // The refresh indicator must be ended here too, or it would keep spinning
                        // after a failed refresh.
                        if (StufflistFragment.this.mFlagPullToRefresh) {
                            StufflistFragment.this.mFlagPullToRefresh = false;
                            StufflistFragment.this.mPullToRefreshLayout.setRefreshComplete();
                        }
                        StufflistFragment.this.mFirstFlag = false;
                    }
                });
    }

    private void showFloatMenu() {
        // 弹出选项menu
        SpannableString msg1 = new SpannableString("拍照上传");
        // Each chooser label carries the custom typeface span, like the other dialogs in this
        // screen.
        msg1.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString msg2 = new SpannableString("本地上传");
        msg2.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString[] items = new SpannableString[] {
                msg1, msg2
        };
        // Item 0 starts a camera capture whose result returns under FLAG_IMAGE_CAPTURE; item 1
        // opens the local album with no result expected.
        AlertDialog dialog = new AlertDialog.Builder(this.mContext).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 拍照上传
                                MobclickAgent.onEvent(
                                        StufflistFragment.this.mContext.getApplicationContext(),
                                        "camera_upload");
                                Intent intentTaken = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The output URI is kept in a field before the camera starts so
                                // onActivityResult and uploadCaptureImage can find the file.
                                StufflistFragment.this.mTakenImageUri = FileUtil.generateImageUri();
                                intentTaken.putExtra(MediaStore.EXTRA_OUTPUT,
                                        StufflistFragment.this.mTakenImageUri);
                                StufflistFragment.this.startActivityForResult(intentTaken,
                                        FLAG_IMAGE_CAPTURE);
                                break;
                            case 1:
                                // 本地上传
                                MobclickAgent.onEvent(
                                        StufflistFragment.this.mContext.getApplicationContext(),
                                        "local_upload");
                                Intent intentLocal = new Intent();
                                intentLocal.setClass(StufflistFragment.this.mContext,
                                        LocalAlbumActivity.class);
                                StufflistFragment.this.startActivity(intentLocal);
                                StufflistFragment.this.mContext.overridePendingTransition(
                                        R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * Builds the upload record off the main thread because File.length reads the disk. The title
     * is the text after the last '/'; for example, "/a/b/IMG_1.jpg" gives "IMG_1.jpg".
     */
    private class UploadImageTask extends AsyncTask<Uri, Void, LocalImageBean> {
        @Override
        protected LocalImageBean doInBackground(Uri... params) {
            String path = params[0].getPath();
            assert path != null;
            String name = path.substring(path.lastIndexOf('/') + 1);
            LocalImageBean item = new LocalImageBean();
            item.setmUploadFileId(Long.MAX_VALUE);
            item.setmUploadFileTitle(name);
            item.setmUploadFileSize(new File(path).length());
            item.setmUploadFileUri(path);
            return item;
        }

        @Override
        protected void onPostExecute(LocalImageBean result) {
            super.onPostExecute(result);
            // Runs on the main thread and hands the built record to ZhanUploadManager's queue.
            ZhanUploadManager.getInstance().insertUploadTask(result);
        }
    }

    /**
     * Uploads whatever file mTakenImageUri points to, so that field must still hold the latest
     * capture.
     */
    private void uploadCaptureImage() {
        UploadImageTask uploadImageTask = new UploadImageTask();
        uploadImageTask.execute(this.mTakenImageUri);
    }

    /**
     * Fetches up to 50 sites and finds the one whose id equals UploadServiceData's mSiteId. The
     * upload goes ahead only if current images plus queued uploads plus uploadCount do not exceed
     * the site's limit. For example, with 95 images, 4 queued and 1 new against a limit of 100,
     * the total is exactly 100 and the upload proceeds; with 5 queued it reaches 101 and the limit
     * dialog is shown.
     */
    private void getAllSites(final int uploadCount) {
        SiteNetworkUtils.getSites(0, 50,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.i(response.toString());
                        try {
                            if (response.getInt("ret") == 0) {
                                ArrayList<SiteBean> sites = (ArrayList<SiteBean>) SiteJsonUtils
                                        .parseArray(response.get("data")
                                                .toString(), SiteBean.class);
                                SiteBean curSite = null;
                                for (SiteBean siteBean : sites) {
                                    if (TextUtils.equals(siteBean.getmSiteId(),
                                            UploadServiceData.getInstance().mSiteId)) {
                                        curSite = siteBean;
                                        break;
                                    }
                                }
                                // If that site is not among the returned sites, a service error
                                // toast is shown and nothing is uploaded.
                                if (curSite != null) {
                                    if ((curSite.getmSiteImageNum()
                                            + UploadServiceData.getInstance().mUploadTotal + uploadCount) > curSite
                                                    .getmSiteImageTotal())
                                    {
                                        SpannableString msg1 = new SpannableString("确定");
                                        msg1.setSpan(new TypefaceSpan(StufflistFragment.this.mContext,
                                                "FZZhongDengXian.ttf"), 0, msg1.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        SpannableString msg2 = new SpannableString("图片数量已超过站点限制，请联系客服扩容或升级");
                                        msg2.setSpan(new TypefaceSpan(StufflistFragment.this.mContext,
                                                "FZZhongDengXian.ttf"), 0, msg2.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                StufflistFragment.this.mContext);
                                        // The positive button has a null listener, so it only
                                        // dismisses the dialog.
                                        builder.setPositiveButton(msg1, null).setMessage(msg2);
                                        builder.create().show();
                                    } else {
                                        StufflistFragment.this.uploadCaptureImage();
                                    }
                                } else {
                                    SuperToastUtils.showToast(StufflistFragment.this.mContext, "服务异常");
                                }
                            } else {
                                SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                        response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SuperToastUtils.showToast(StufflistFragment.this.mContext, "服务异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                StufflistFragment.this.mContext
                                        .getString(R.string.network_error_msg));
                    }
                });
    }

    private void publish() {
        // The target site's id and name come from the first selected item, while every selected
        // item is passed on to the post editor.
        MobclickAgent.onEvent(this.mContext.getApplicationContext(), "post_new");
        Intent intent = new Intent();
        intent.setClass(this.mContext, PostEditActivity.class);
        SiteBean site = new SiteBean();
        site.setmSiteId(this.getSelectList().get(0).getmStuffSiteId());
        site.setmSiteName(this.getSelectList().get(0).getmStuffSiteName());
        ArrayList<SiteBean> siteList = new ArrayList<SiteBean>();
        siteList.add(site);
        intent.putParcelableArrayListExtra("site_list", siteList);
        intent.putParcelableArrayListExtra("stuff_list", this.getSelectList());
        this.startActivity(intent);
        this.mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void rename() {
        // The dialog starts with the first selected item's name; the rename itself happens in
        // onDialogPositiveClick, which reads the selection again.
        DialogFragment dialog = new StuffRenameFragment(this, this.getSelectList().get(0)
                .getmStuffName());
        dialog.show(this.mContext.getSupportFragmentManager(), StuffRenameFragment.TAG);
    }

    private void edit() {
        MobclickAgent.onEvent(this.mContext.getApplicationContext(), "photo_edit");

        // The non-cancelable progress dialog blocks the screen until the download succeeds or
        // fails.
        final ProgressDialog progressDialog = new ProgressDialog(this.mContext);
        progressDialog.setCancelable(false);
        SpannableString msg = new SpannableString("加载中...");
        msg.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(msg);
        progressDialog.show();

        // Only the first selected item is edited; the bar disables edit whenever more than one row
        // is selected.
        final StuffListBean item = this.mEditedStuff = this.getSelectList().get(0);
        String remoteUrl = item.getmStuffURL();
        // A trailing "-W-H" of one to three digits each is replaced; for example, "...abc-200-150"
        // becomes "...abc-700-700", and a URL without that ending is left unchanged.
        remoteUrl = remoteUrl.replaceAll("-\\d{1,3}-\\d{1,3}$", "-700-700"); // 获取700px--大图
        DebugLog.i(remoteUrl);
        AsyncHttpClient client = new AsyncHttpClient();
        // BinaryHttpResponseHandler rejects content types that match none of these patterns, so
        // ".*" accepts any type.
        String[] allowedTypes = new String[] {
                ".*"
        };
        client.get(remoteUrl, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                super.onSuccess(statusCode, headers, binaryData);
                String cropPath = null;
                try {
                    // The bytes are written to a cache file named after the item; if writing
                    // fails, the dialog is closed and the editor is not opened.
                    cropPath = FileUtil.writeCacheImage(item.getmStuffName(), binaryData);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    SuperToastUtils.showToast(StufflistFragment.this.mContext, "素材加载失败，请稍后重试");
                    progressDialog.dismiss();
                    return;
                }
                progressDialog.dismiss();
                // The editor receives a file URI, and its output comes back to onActivityResult
                // under FLAG_IMAGE_EDIT.
                Uri fileUri = Uri.fromFile(new File(cropPath));
                Intent editIntent = new Intent();
                editIntent.setClass(StufflistFragment.this.mContext, ImageEditActivity.class);
                editIntent.putExtra("bitmap_input_uri", fileUri);
                StufflistFragment.this.startActivityForResult(editIntent, FLAG_IMAGE_EDIT);
                StufflistFragment.this.mContext.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                    Throwable error) {
                super.onFailure(statusCode, headers, binaryData, error);
                progressDialog.dismiss();
                SuperToastUtils.showToast(StufflistFragment.this.mContext,
                        StufflistFragment.this.mContext.getString(R.string.network_error_msg));
            }
        });
    }

    /**
     * Returns true as soon as a package name equals the given one, and false for an empty list.
     */
    private boolean apkMatch(List<PackageInfo> systems, String packagename) {
        boolean sunIsInstall = false;
        for (PackageInfo item : systems) {
            if (TextUtils.equals(item.packageName, packagename)) {
                sunIsInstall = true;
                break;
            }
        }
        return sunIsInstall;
    }

    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        // Confirmation first; the selection is read only when the user taps continue.
        SpannableString msg = new SpannableString("删除已发布图片会导致网页无法正常显示，是否继续？");
        msg.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(msg);
        SpannableString msg3 = new SpannableString("继续");
        msg3.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg3.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setPositiveButton(msg3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                StufflistFragment.this.deleteStuffs(StufflistFragment.this.getSelectList());
            }
        });
        SpannableString msg4 = new SpannableString("取消");
        msg4.setSpan(new TypefaceSpan(this.mContext, "FZZhongDengXian.ttf"), 0, msg4.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The cancel listener does nothing, and the AlertDialog dismisses itself on any button.
        builder.setNegativeButton(msg4, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        // Create and show the AlertDialog
        builder.create().show();

    }

    /**
     * Sends one delete request per item, each callback capturing its own item; each success
     * removes that item from the list and hides the bar, and each failure shows its own toast.
     */
    private void deleteStuffs(ArrayList<StuffListBean> itemList) {
        for (final StuffListBean item : itemList) {
            StuffListNetworkUtils.deleteStuff(item.getmStuffImageId(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                if (response.getInt("ret") == 0) {
                                    // remove uses the bean's equals to find the captured
                                    // item in the list.
                                    StufflistFragment.this.mStuffList.remove(item);
                                    StufflistFragment.this.mStuffListAdapter
                                            .notifyDataSetChanged();
                                    StufflistFragment.this.showOpt(false);
                                } else {
                                    SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                            "删除失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                        "删除失败");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable e, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                    StufflistFragment.this.mContext
                                            .getString(R.string.network_error_msg));
                        }
                    });
        }
    }

    /**
     * Queries the MediaStore DATA column and returns the first row's value; the finally block
     * closes the cursor even when the lookup throws.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {
                MediaStore.Images.Media.DATA
        };
        try {
            cursor = context.getContentResolver()
                    .query(contentUri, proj, null, null, null);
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

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The name is read from the dialog's EditText before anything else; an empty entry only
        // shows a toast and sends no request.
        EditText editText = (EditText) dialog.getDialog().findViewById(R.id.dialog_rename);
        final String name = editText.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            // The first selected item is renamed; the success handler renames that same item even
            // if the selection changes while the request is pending.
            final StuffListBean selected = this.getSelectList().get(0);
            StuffListNetworkUtils.renameStuff(selected.getmStuffImageId(), name,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            DebugLog.i(response.toString());
                            try {
                                if (response.getInt("ret") == 0) {
                                    // The new name is set on the bean, flags are cleared, the bar
                                    // is hidden and the list is redrawn; there is no reload from
                                    // the server.
                                    selected.setmStuffName(name);
                                    StufflistFragment.this.noneSelect();
                                    StufflistFragment.this.showOpt(false);
                                    StufflistFragment.this.mStuffListAdapter.notifyDataSetChanged();
                                } else {
                                    SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                            "重命名失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SuperToastUtils.showToast(StufflistFragment.this.mContext, "重命名失败");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            SuperToastUtils.showToast(StufflistFragment.this.mContext,
                                    StufflistFragment.this.mContext
                                            .getString(R.string.network_error_msg));
                        }
                    });
        } else {
            SuperToastUtils.showToast(this.mContext, "输入为空");
        }
    }

    /**
     * The negative button needs no action here.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // User touched the dialog's negative button
    }
}
