/*
 * Shows the goods of one category as a paged list with pull-to-refresh and load-more-on-scroll.
 * The category, the category list and the site arrive as intent extras and are saved across
 * recreation. They feed each GoodNetworkUtils.getGoods request and each launch of
 * GoodEditActivity. refreshRequest resets to page 0 and getGoodList fetches one page; its callback
 * replaces or appends to mGoodList and decides whether the loading footer stays. The footer acts
 * as the load-more switch, because the scroll listener requests the next page only while the
 * footer is the last visible row. Goods returned from GoodEditActivity are merged back into the
 * list in place.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.GoodListAdapter;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;
import com.sohu.zhan.zhanmanager.model.GoodBean;
import com.sohu.zhan.zhanmanager.model.GoodCategoryBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.GoodNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class GoodListActivity extends ActionBarActivity {

    /**
     * Extra and saved-state keys shared with GoodEditActivity; GOOD_INFO also carries the saved
     * good back in the result intent.
     */
    public static final String GOOD_INFO = "good_info";
    public static final String GOODCATEGORY_LIST = "goodcategory_list";
    public static final String GOODCATEGORY_INFO = "goodcategory_info";
    public static final String SITE_INFO = "site_info";
    /**
     * Request code used for both the edit and the add launches; onActivityResult acts only on
     * results carrying it.
     */
    public static final int FLAG_GOOD_RETURN = 100;

    private PullToRefreshLayout mPullToRefreshLayout;

    private ArrayList<GoodBean> mGoodList;
    private ArrayList<GoodCategoryBean> mGoodCategoryList;
    private GoodCategoryBean mGoodCategory;
    private ListView mGoodListView;
    private GoodListAdapter mGoodListAdapter;
    private View mListFooterView;
    private SiteBean mSite;
    private AnimationDrawable mListFooterAnim;
    /**
     * True from refreshRequest until its response arrives, telling the callback to clear mGoodList
     * before adding and to end the pull-to-refresh indicator.
     */
    private boolean mFlagPullToRefresh;
    /**
     * Set while a page request is in flight so scroll-idle events do not start another load.
     */
    private boolean mFlagLoading;
    /**
     * Incremented for each request; a callback whose captured serial no longer matches is stale
     * and is ignored, so a refresh started during a page load wins.
     */
    private int mRequestSerial;

    /**
     * Page size the loader checks against: a response with fewer than 20 goods is taken as the
     * last page and the footer is removed.
     */
    private static final int PAGE = 20;
    /**
     * Zero-based page number; each request passes mPageIndex * PAGE to the network call.
     */
    private int mPageIndex;
    /**
     * Position of the last visible row, footer included, updated on every onScroll.
     */
    private int mVisibleLastIndex;

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            refreshRequest();
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // The goods adapter's count excludes the footer, so lastIndex is the footer's
            // position. Example: 20 goods put the footer at 20; with first visible 15 and 6
            // visible rows, mVisibleLastIndex is 20 and page 1 is requested. Once the footer is
            // removed the last row is 19, so no more pages load.
            int itemsLastIndex = mGoodListAdapter.getCount() - 1;
            int lastIndex = itemsLastIndex + 1;
            if (scrollState == SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex && !mFlagLoading) {
                // 如果滚动到最后一行
                mPageIndex++;
                getGoodList(mPageIndex);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);

        // First launch reads the extras; on recreation the same values come from
        // onSaveInstanceState. The goods themselves are not saved and are fetched again at the end
        // of onCreate.
        if (savedInstanceState == null) {
            mGoodCategory = getIntent().getParcelableExtra(GOODCATEGORY_INFO);
            mGoodCategoryList = getIntent().getParcelableArrayListExtra(GOODCATEGORY_LIST);
            mSite = getIntent().getParcelableExtra(SITE_INFO);
        } else {
            mGoodCategory = savedInstanceState.getParcelable(GOODCATEGORY_INFO);
            mGoodCategoryList = savedInstanceState.getParcelableArrayList(GOODCATEGORY_LIST);
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("商品列表");

        // Footer with a looping loading animation; it stays attached while more pages may exist
        // and is removed at the end of the list, on an error code or on failure.
        mListFooterView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        ImageView footerImageView = (ImageView) mListFooterView.findViewById(R.id.list_footer_animation);
        mListFooterAnim = (AnimationDrawable) footerImageView.getDrawable();
        assert mListFooterAnim != null;
        mListFooterAnim.start();

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(mOnRefreshListener)
                .setup(mPullToRefreshLayout);

        mGoodListView = (ListView) findViewById(R.id.good_listview);
        mGoodListView.setEmptyView(findViewById(R.id.empty));
        // Attached before setAdapter; while it is present the scroll listener can trigger the next
        // page.
        mGoodListView.addFooterView(mListFooterView);
        mGoodListView.setOnScrollListener(mOnScrollListener);
        mGoodList = new ArrayList<>();
        mGoodListAdapter = new GoodListAdapter(this, mGoodList);
        mGoodListView.setAdapter(mGoodListAdapter);


        mGoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the goods count belong to the footer row, which has no good
                // to edit.
                if (position >= mGoodList.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(GoodListActivity.this, GoodEditActivity.class);
                intent.putExtra(GOOD_INFO, (Parcelable) mGoodList.get(position));
                intent.putExtra(GOODCATEGORY_LIST, mGoodCategoryList);
                intent.putExtra(SITE_INFO, mSite);
                // The saved good comes back through onActivityResult.
                startActivityForResult(intent, FLAG_GOOD_RETURN);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // The first load goes through the refresh path, so the footer is ensured and the list is
        // replaced rather than appended to.
        refreshRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned good stays here only if its category still matches this one; the lookup
        // relies on GoodBean.equals. A new good is inserted at the top, an edited one is replaced
        // in place, and one moved to another category is removed.
        if (resultCode == RESULT_OK && requestCode == FLAG_GOOD_RETURN) {
            GoodBean good = data.getParcelableExtra(GOOD_INFO);
            if (TextUtils.equals(good.getmCategoryId(), mGoodCategory.getmCategoryId())) {
                int index = mGoodList.indexOf(good);
                if (index == -1) {
                    mGoodList.add(0, good);
                } else {
                    mGoodList.set(index, good);
                }
            } else {
                mGoodList.remove(good);
            }
            mGoodListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the launch extras so onCreate can rebuild from them after recreation.
        outState.putParcelable(GOODCATEGORY_INFO, mGoodCategory);
        outState.putParcelableArrayList(GOODCATEGORY_LIST, mGoodCategoryList);
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stufflist_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                flag = true;
                break;
            case R.id.action_stufflist_add:
                Intent intent = new Intent();
                intent.setClass(GoodListActivity.this, GoodEditActivity.class);

                // Preselects the current category for the new good; if it is not found in the
                // list, the index stays 0, the first category.
                int goodCategoryIndex = 0;
                for (int i = 0; i < mGoodCategoryList.size(); i++) {
                    if (mGoodCategoryList.get(i).equals(mGoodCategory)) {
                        goodCategoryIndex = i;
                        break;
                    }
                }

                intent.putExtra(GOODCATEGORY_LIST, mGoodCategoryList);
                intent.putExtra("goodcategory_index", goodCategoryIndex);
                intent.putExtra(SITE_INFO, mSite);
                startActivityForResult(intent, FLAG_GOOD_RETURN);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private void refreshRequest() {
        // A footer removed at the end of an earlier list or after an error is re-added and its
        // animation restarted, so paging works again after a refresh.
        if (mGoodListView.getFooterViewsCount() == 0) {
            mGoodListView.addFooterView(mListFooterView);
            mListFooterAnim.start();
        }
        // Hidden while loading; each response that is not stale shows it again.
        mGoodListView.getEmptyView().setVisibility(View.GONE);
        // Page 0 with this flag set makes the callback replace the list instead of appending.
        mFlagPullToRefresh = true;
        mPageIndex = 0;
        getGoodList(mPageIndex);
    }

    private void getGoodList(int page) {
        mFlagLoading = true;
        // Captured so both callbacks can tell whether a newer request has started since this one.
        final int serial = ++mRequestSerial;
        // The third argument is the page times PAGE, for example 40 for page 2.
        GoodNetworkUtils.getGoods(mGoodCategory.getmStoreId(), mGoodCategory.getmCategoryId(), page * PAGE, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A stale response is dropped whole, leaving mFlagLoading to the newer request
                // that set it.
                if (serial != mRequestSerial) {
                    return;
                }
                mFlagLoading = false;
                mGoodListView.getEmptyView().setVisibility(View.VISIBLE);
                DebugLog.i(response.toString());
                try {
                    // Code 0 means success; any other code shows the server's msg and removes the
                    // footer, which ends paging.
                    int flag = response.getInt("code");
                    if (flag == 0) {
                        String jsonData = response.getJSONObject("data").getString("goodses");
                        ArrayList<GoodBean> goodList = (ArrayList<GoodBean>) BaseJsonUtils.parseArray(jsonData, GoodBean.class);

                        // A refresh replaces the list; a next-page load appends to it.
                        if (mFlagPullToRefresh) {
                            mGoodList.clear();
                        }
                        mGoodList.addAll(goodList);

                        // A short or empty page ends the list and the footer is removed here. If
                        // the whole list is empty, it is removed below instead.
                        if (goodList.size() < PAGE && !mGoodList.isEmpty() && mGoodListView.getFooterViewsCount() != 0) {
                            SuperToastUtils.showToast(GoodListActivity.this, "已显示全部商品");
                            mListFooterAnim.stop();
                            mGoodListView.removeFooterView(mListFooterView);
                        }
                    } else {
                        SuperToastUtils.showToast(GoodListActivity.this, response.getString("msg"));
                        if (mGoodListView.getFooterViewsCount() != 0) {
                            mListFooterAnim.stop();
                            mGoodListView.removeFooterView(mListFooterView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mGoodListView.getFooterViewsCount() != 0) {
                        mListFooterAnim.stop();
                        mGoodListView.removeFooterView(mListFooterView);
                    }
                }
                // With no goods at all the footer goes, leaving only the empty view, which also
                // stops scroll-triggered loading.
                if (mGoodList.isEmpty() && mGoodListView.getFooterViewsCount() != 0) {
                    mListFooterAnim.stop();
                    mGoodListView.removeFooterView(mListFooterView);
                }
                // Ends the pull-to-refresh indicator for manual pulls and for the initial load
                // alike.
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
                mGoodListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (serial != mRequestSerial) {
                    return;
                }
                // Failure also drops the footer, so further pages load only after a new refresh.
                mFlagLoading = false;
                mGoodListView.getEmptyView().setVisibility(View.VISIBLE);
                SuperToastUtils.showToast(GoodListActivity.this, getString(R.string.network_error_msg));
                if (mGoodListView.getFooterViewsCount() != 0) {
                    mListFooterAnim.stop();
                    mGoodListView.removeFooterView(mListFooterView);
                }
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {
                super.onFailure(statusCode, headers, throwable, responseString);
                // String-bodied failures reuse the JSON overload with a null body, so the serial
                // check and cleanup live in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Back leaves with the same slide transition as the home button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
