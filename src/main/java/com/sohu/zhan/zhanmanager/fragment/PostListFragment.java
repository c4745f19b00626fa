/*
 * Shows one site category's posts as a paged list with pull-to-refresh, load-more on scroll and
 * long-press actions. onCreate reads the arguments built by newInstance, and onCreateView builds
 * the list and starts the first load through refreshRequest, which pull-to-refresh and onResume
 * also call. getPostList sends every page request; a serial number makes sure only the latest
 * reply changes mPostList, the footer spinner and the refresh indicator. Stopping on the footer
 * while idle asks for the next page, and removing the footer ends paging until the next refresh
 * adds it back. The context-menu actions ask for confirmation, call the network layer and remove
 * the post locally on success.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.PostEditActivity;
import com.sohu.zhan.zhanmanager.activity.PostShowActivity;
import com.sohu.zhan.zhanmanager.adapter.PostListAdapter;
import com.sohu.zhan.zhanmanager.event.PostListFragmentEvent;
import com.sohu.zhan.zhanmanager.json.PostListJsonUtils;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.model.PostListBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.PostListNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PostListFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    public final static String CATEGRAY_INFO = "categray_info";
    public final static String SITE_INFO = "site_info";
    public final static String CATEGRAY_LIST = "categray_list";
    /**
     * Page size sent with every request; a reply with fewer items than this is taken to mean the
     * last page has been reached.
     */
    private final static int PERPAGE = 10;
    private final static int PAGE_STEP = 1;
    private Activity mContext;
    private ListView mPostListView;
    private ArrayList<PostListBean> mPostList;
    private PostListAdapter mPostListAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Position of mCategory in the full argument list, found with indexOf (so by equals) before
     * the last two entries are trimmed; it is -1 when the category is not in the list.
     */
    private int mSelectIndex;
    /**
     * Adapter position of the last visible row, updated in onScroll and compared with the footer
     * position in onScrollStateChanged.
     */
    private int mVisibleLastIndex;
    /**
     * One-based page number of the most recent request: refreshRequest resets it to 1, and each
     * load-more adds PAGE_STEP.
     */
    private int mPageIndex;
    private View mListFooterView;
    private AnimationDrawable mListFooterAnim;

    private CategoryBean mCategory;
    private SiteBean mSite;
    private ArrayList<CategoryBean> mCategoryList;
    /**
     * Marks the pending request as a refresh, so its reply clears the old posts and closes the
     * pull-to-refresh indicator, then resets the flag.
     */
    private boolean mFlagPullToRefresh;
    /**
     * True from the moment a request is sent until its current reply arrives; it stops a second
     * load-more while one is already in flight.
     */
    private boolean mLoading;
    /**
     * Goes up by one for each request. A reply whose captured serial no longer matches is dropped,
     * so when the refresh from onCreateView and the one from onResume overlap, only the later
     * reply is applied.
     */
    private int mRequestSerial;

    /**
     * The list is created once here and handed to the adapter by reference. Later code changes it
     * only in place (clear, addAll, remove), so the adapter always sees the current contents.
     */
    public PostListFragment() {
        super();
        mPostList = new ArrayList<PostListBean>();
    }

    /**
     * The category list is passed by reference into the arguments, and onCreate trims its own copy.
     */
    public static PostListFragment newInstance(CategoryBean category, SiteBean site, ArrayList<CategoryBean> categoryList) {
        // The category should be one of the entries in categoryList; otherwise mSelectIndex
        // becomes -1.
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putParcelable(CATEGRAY_INFO, category);
        args.putParcelable(SITE_INFO, site);
        args.putParcelableArrayList(CATEGRAY_LIST, categoryList);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept for toasts, intents and transitions. It is null after
        // onDetach, and the reply handlers test for that.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed to be non-null, which holds when the fragment is built through
        // newInstance.
        mCategory = (CategoryBean)getArguments().getParcelable(CATEGRAY_INFO);
        mSite = (SiteBean)getArguments().getParcelable(SITE_INFO);
        // Copying the list means the trimming below does not touch the list stored in the
        // arguments bundle.
        mCategoryList = new ArrayList<CategoryBean>(getArguments().<CategoryBean>getParcelableArrayList(CATEGRAY_LIST));
        // indexOf runs before the trim, so this index counts against the untrimmed list that came
        // in the arguments.
        mSelectIndex = mCategoryList.indexOf(mCategory);

        //drop the last two entries of the category list
        assert mCategoryList != null;
        // The list needs at least two entries; with fewer, remove(size() - 1) reaches index -1 and
        // throws IndexOutOfBoundsException. The trimmed list is the one passed on to the edit and
        // show screens.
        mCategoryList.remove(mCategoryList.size() - 1);
        mCategoryList.remove(mCategoryList.size() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent because the ListView attaches the footer itself when it is
        // added as a footer view.
        mListFooterView = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        ImageView listFooterAnimation = (ImageView)mListFooterView.findViewById(R.id.list_footer_animation);
        // This cast works only if the layout's image holds an animation drawable; the spinner
        // starts running at once because the first load begins in this method.
        mListFooterAnim = (AnimationDrawable)listFooterAnimation.getDrawable();
        assert mListFooterAnim != null;
        mListFooterAnim.start();
        View contentView = inflater.inflate(R.layout.fragment_postlist, container, false);
        assert contentView != null;

        mPullToRefreshLayout = (PullToRefreshLayout)contentView.findViewById(R.id.ptr_layout);
        // Every child of the layout can start the pull gesture, and a pull calls
        // mOnRefreshListener, which calls refreshRequest.
        ActionBarPullToRefresh.from(mContext).allChildrenArePullable().listener(mOnRefreshListener).setup(mPullToRefreshLayout);

        mPostListView = (ListView)contentView.findViewById(R.id.postlist_listview);
        mPostListView.setEmptyView(contentView.findViewById(R.id.empty));
        // Passing false for isSelectable makes the footer unclickable, so item clicks never reach
        // a position past the end of mPostList.
        mPostListView.addFooterView(mListFooterView, null, false);
        mPostListView.setOnItemClickListener(mOnItemClickListener);
        mPostListView.setOnScrollListener(mOnScrollListener);
        // The adapter shares mPostList, the same list object that the request handlers change
        // before they call notifyDataSetChanged.
        mPostListAdapter = new PostListAdapter(mContext, mPostList);
        mPostListView.setAdapter(mPostListAdapter);
        // A long press on a row builds the menu in onCreateContextMenu and sends the chosen item
        // to onContextItemSelected.
        registerForContextMenu(mPostListView);

        // The indicator is turned on by code here. refreshRequest sets mFlagPullToRefresh, so the
        // reply to this first request turns it off again.
        mPullToRefreshLayout.setRefreshing(true);
        refreshRequest();
        return contentView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The category ids -1 and -2 get only the edit and delete items; every other category also
        // gets the offline item in the middle.
        if (TextUtils.equals(mCategory.getmCategoryId(), String.valueOf(-1)) ||
                TextUtils.equals(mCategory.getmCategoryId(), String.valueOf(-2))) {
            //these categories offer no offline item
            if (Build.VERSION.SDK_INT < 19) {
                menu.add(Menu.NONE, R.id.menu_post_edit, Menu.NONE, "\u7f16\u8f91");
                // The third argument is the menu order, so delete comes after edit; in the
                // three-item branch it comes after offline.
                menu.add(Menu.NONE, R.id.menu_post_delete, 1, "\u5220\u9664");
            } else {
                SpannableString editStr = new SpannableString("\u7f16\u8f91");
                editStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, editStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, R.id.menu_post_edit, Menu.NONE, editStr);

                SpannableString deleteStr = new SpannableString("\u5220\u9664");
                deleteStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, deleteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, R.id.menu_post_delete, 1, deleteStr);
            }

        } else {
            if (Build.VERSION.SDK_INT < 19) {
                menu.add(Menu.NONE, R.id.menu_post_edit, Menu.NONE, "\u7f16\u8f91");
                menu.add(Menu.NONE, R.id.menu_post_offline, 1, "\u4e0b\u7ebf");
                menu.add(Menu.NONE, R.id.menu_post_delete, 2, "\u5220\u9664");
            } else {
                SpannableString editStr = new SpannableString("\u7f16\u8f91");
                editStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, editStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, R.id.menu_post_edit, Menu.NONE, editStr);

                SpannableString offlineStr = new SpannableString("\u4e0b\u7ebf");
                offlineStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, offlineStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, R.id.menu_post_offline, 1, offlineStr);

                SpannableString deleteStr = new SpannableString("\u5220\u9664");
                deleteStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, deleteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, R.id.menu_post_delete, 2, deleteStr);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //reload when this category was flagged as changed
        if (TextUtils.equals(mCategory.getmCategoryId(), PostListFragmentEvent.CATEGORY_ID)) {
            PostListFragmentEvent.CATEGORY_ID = null;
            mPullToRefreshLayout.setRefreshing(true);
            refreshRequest();
        } else {
            PostListFragmentEvent.CATEGORY_ID = null;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter position of the row that was long-pressed. Since the list
        // has no header, it indexes mPostList directly.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        // All dialog texts and button labels are built up front with the same font span, whatever
        // menu item was chosen.
        SpannableString editNotice = new SpannableString("\u624b\u673a\u7f16\u8f91\u6587\u7ae0\u4f1a\u5bfc\u81f4\u90e8\u5206\u6837\u5f0f\u4e22\u5931\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
        editNotice.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, editNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString offlineNotice = new SpannableString("\u6587\u7ae0\u4e0b\u7ebf\u5c06\u4e0d\u80fd\u8bbf\u95ee\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
        offlineNotice.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, offlineNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString deleteNotice = new SpannableString("\u6587\u7ae0\u5220\u9664\u540e\u5c06\u4e0d\u80fd\u6062\u590d\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
        deleteNotice.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, deleteNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString confirmStr = new SpannableString("\u786e\u5b9a");
        confirmStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, confirmStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancelStr = new SpannableString("\u53d6\u6d88");
        cancelStr.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"), 0, cancelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        switch (item.getItemId()) {
            case R.id.menu_post_edit: {
                // Sends an analytics event named "post_edit" through MobclickAgent when the edit
                // item is chosen, before the dialog is even confirmed.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "post_edit");
                AlertDialog.Builder editBuilder = new AlertDialog.Builder(getActivity());
                editBuilder.setMessage(editNotice);
                editBuilder.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent postEditIntent = new Intent();
                        postEditIntent.setClass(mContext, PostEditActivity.class);
                        // The post is looked up by position only when the confirm button is
                        // pressed, not when the menu opened.
                        postEditIntent.putExtra("post_summary", (Parcelable)mPostList.get(info.position));
                        // The next screen expects a list of sites, so the single site is wrapped
                        // in a one-element list.
                        ArrayList<SiteBean> siteList = new ArrayList<SiteBean>();
                        siteList.add(mSite);
                        postEditIntent.putParcelableArrayListExtra("site_list", siteList);
                        // This is the trimmed category list built in onCreate.
                        postEditIntent.putParcelableArrayListExtra("category_list", mCategoryList);
                        startActivity(postEditIntent);
                        // Has to run right after startActivity for the slide-in and slide-out
                        // animation to replace the default transition.
                        mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });

                // The cancel button has an empty listener; the dialog just closes.
                editBuilder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                editBuilder.create().show();
                return true;
            }

            case R.id.menu_post_offline: {
                AlertDialog.Builder offlineBuilder = new AlertDialog.Builder(getActivity());
                offlineBuilder.setMessage(offlineNotice);
                offlineBuilder.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The post is captured as an object, so the reply removes that object and
                        // not whatever row sits at the old position by then.
                        final PostListBean post = mPostList.get(info.position);
                        PostListNetworkUtils.offlinePost(post.getmPostId(), new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
                                super.onSuccess(statusCode, headers, jsonResponse);
                                DebugLog.i(jsonResponse.toString());

                                try {
                                    // A "ret" of 0 means success. Any other value shows the
                                    // server's "msg", and a reply with a missing or malformed
                                    // field shows the local failure toast.
                                    int ret = jsonResponse.getInt("ret");
                                    if (ret == 0) {
                                        // The post is removed with equals, and the adapter is told
                                        // to redraw; no reload is sent to the server.
                                        mPostList.remove(post);
                                        mPostListAdapter.notifyDataSetChanged();
                                    } else {
                                        String msg = jsonResponse.getString("msg");
                                        SuperToastUtils.showToast(mContext, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SuperToastUtils.showToast(mContext, "\u4e0b\u7ebf\u5931\u8d25");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                // A transport or HTTP failure shows the shared network-error
                                // string and leaves the list as it was.
                                SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                            }
                        });
                    }
                });
                offlineBuilder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                offlineBuilder.create().show();
                return true;
            }

            case R.id.menu_post_delete: {
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getActivity());
                deleteBuilder.setMessage(deleteNotice);
                deleteBuilder.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same as the offline path, except that deletePost is called; the post is
                        // removed locally only after the server returns ret 0.
                        final PostListBean post = mPostList.get(info.position);
                        PostListNetworkUtils.deletePost(post.getmPostId(), new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
                                super.onSuccess(statusCode, headers, jsonResponse);
                                DebugLog.i(jsonResponse.toString());

                                try {
                                    int ret = jsonResponse.getInt("ret");
                                    if (ret == 0) {
                                        mPostList.remove(post);
                                        mPostListAdapter.notifyDataSetChanged();
                                    } else {
                                        String msg = jsonResponse.getString("msg");
                                        SuperToastUtils.showToast(mContext, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SuperToastUtils.showToast(mContext, "\u5220\u9664\u5931\u8d25");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                            }
                        });
                    }
                });
                deleteBuilder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                deleteBuilder.create().show();
                return true;
            }

            default:
                // Ids that are not handled here go to the default behaviour, which returns false.
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Opens the selected post.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(mContext, PostShowActivity.class);
            intent.putExtra("post_id", mPostList.get(position).getmPostId());
            ArrayList<SiteBean> siteList = new ArrayList<SiteBean>();
            siteList.add(mSite);
            intent.putParcelableArrayListExtra("site_list", siteList);
            intent.putParcelableArrayListExtra("category_list", mCategoryList);
            // This index was taken from the untrimmed list, while the category list sent with it
            // is the trimmed one.
            intent.putExtra("category_position", mSelectIndex);

            startActivity(intent);
            mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    };

    /**
     * Loads the next page once the list stops on the footer.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // getCount is read from this fragment's own adapter, which does not count the footer.
            // With 10 posts the rows sit at positions 0 to 9 and the footer at 10.
            int itemsLastIndex = mPostListAdapter.getCount() - 1;
            int lastIndex = itemsLastIndex + 1;             //position of the footer
            // Each idle stop on the footer with no request in flight advances the page and sends a request, so the page
            // index grows by one per stop; once the footer is removed, no position can match and
            // paging stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex && !mLoading) {
                mPageIndex += PAGE_STEP;
                // mPageIndex goes up before the request is sent. If the request fails, the footer
                // is removed, so that page is not asked for again until a refresh resets the count
                // to page 1.
                getPostList(mSite.getmSiteId(), mCategory.getmCategoryId(), mPageIndex);
            }
        }

        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 3 with 8 visible rows gives 3 + 8 - 1 = 10, which is the
            // footer position when there are 10 posts, so stopping there loads page 2.
            mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            // The layout already shows its indicator during a pull, so this callback only starts
            // the request.
            refreshRequest();
        }
    };

    /**
     * Reloads the list from the first page.
     */
    private void refreshRequest() {
        // A footer removed by an earlier reply (last page, error or empty result) is added back,
        // and its spinner is restarted so paging can work again.
        if (mPostListView.getFooterViewsCount() == 0) {
            mPostListView.addFooterView(mListFooterView, null, false);
            mListFooterAnim.start();
        }
        // The empty view is hidden while reloading, so the "no posts" state does not show over the
        // spinner. Every reply makes it visible again.
        mPostListView.getEmptyView().setVisibility(ListView.GONE);
        // Resetting to 0 and adding PAGE_STEP makes every refresh request page 1.
        mPageIndex = 0;
        // The old posts are not cleared here; they stay on screen until the reply arrives, and
        // mFlagPullToRefresh tells that reply to clear them.
        mFlagPullToRefresh = true;
        mPageIndex += PAGE_STEP;
        getPostList(mSite.getmSiteId(), mCategory.getmCategoryId(), mPageIndex);
    }

    /**
     * Requests one page of posts.
     */
    private void getPostList(String siteId, String categgrayId, int pageIndex) {
        // A new call replaces any request still in flight: only the reply with the newest serial
        // resets mLoading and touches the views.
        mLoading = true;
        final int serial = ++mRequestSerial;
        PostListNetworkUtils.getPostList(siteId, categgrayId, pageIndex, PERPAGE, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
                super.onSuccess(statusCode, headers, jsonResponse);
                // A stale reply returns without touching mLoading, because the newer request now
                // owns that flag.
                if (serial != mRequestSerial) {
                    return;
                }
                mLoading = false;
                // After onDetach there is no context for toasts, so the reply is dropped once it
                // has been counted as complete.
                if (mContext == null) {
                    return;
                }
                // The empty view is shown on every current reply; the ListView displays it only while the
                // adapter has no items.
                mPostListView.getEmptyView().setVisibility(ListView.VISIBLE);
                DebugLog.i(jsonResponse.toString());
                try {
                    int ret = jsonResponse.getInt("ret");
                    if (ret == 0) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        String dataStr = data.getString("post_list");
                        // parseArray is assumed to return an ArrayList; the unchecked cast fails
                        // at run time if it returns another List type.
                        ArrayList<PostListBean> pageList = (ArrayList<PostListBean>)PostListJsonUtils
                                .parseArray(dataStr, PostListBean.class);

                        // On a refresh, page 1 replaces the old contents; on load-more, the page
                        // is appended. A refresh that returns an error leaves the old posts in
                        // place.
                        if (mFlagPullToRefresh) {
                            mPostList.clear();
                        }
                        mPostList.addAll(pageList);
                        //a short page means everything is loaded
                        if (pageList.size() < PERPAGE && !mPostList.isEmpty() && mPostListView.getFooterViewsCount() != 0) {
                            SuperToastUtils.showToast(mContext, "\u5df2\u52a0\u8f7d\u5168\u90e8\u6587\u7ae0");
                            mListFooterAnim.stop();
                            mPostListView.removeFooterView(mListFooterView);
                        }

                    } else {
                        String msg = jsonResponse.getString("msg");
                        SuperToastUtils.showToast(mContext, msg);

                        // A server error also ends paging: the footer is removed, so scrolling
                        // cannot send the same request again.
                        if (mPostListView.getFooterViewsCount() != 0) {
                            mListFooterAnim.stop();
                            mPostListView.removeFooterView(mListFooterView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mPostListView.getFooterViewsCount() != 0) {
                        mListFooterAnim.stop();
                        mPostListView.removeFooterView(mListFooterView);
                    }
                }
                // When no posts remain, for example after a refresh returns zero rows, the footer
                // is removed so that the ListView shows the empty view instead of a spinner row.
                if (mPostList.isEmpty() && mPostListView.getFooterViewsCount() != 0) {
                    mListFooterAnim.stop();
                    mPostListView.removeFooterView(mListFooterView);
                }
                // The indicator closes only for refresh requests; load-more replies never show it.
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
                // The adapter is notified once, at the end, after every change to mPostList and
                // the footer.
                mPostListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Same rule as onSuccess: an outdated failure is ignored and does not clear
                // mLoading.
                if (serial != mRequestSerial) {
                    return;
                }
                mLoading = false;
                // Unlike onSuccess, this path reaches the views even when mContext is null; only
                // the toast is skipped.
                mPostListView.getEmptyView().setVisibility(ListView.VISIBLE);
                if (mContext != null) {
                    SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                }

                // Removing the footer stops load-more after a failure; the next pull-to-refresh
                // adds it back through refreshRequest.
                if (mPostListView.getFooterViewsCount() != 0) {
                    mListFooterAnim.stop();
                    mPostListView.removeFooterView(mListFooterView);
                }
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
            }
        });
    }
}
