/*
 * Shows the store's goods categories in a pull-to-refresh list and opens a goods list screen when
 * a category is tapped. onAttach captures the host activity, which onCreateView then uses to build
 * the list, an animated loading footer and the refresh listener. onActivityCreated starts the
 * first load through refreshRequest and getGoodCategory. The network callback refills the shared
 * mGoodCategorys list in place, and the adapter was built on that same list, so
 * notifyDataSetChanged is enough to redraw. mFlagPullToRefresh links each request to its callback
 * so that the refresh indicator is closed when the response arrives.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.GoodListActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.adapter.GoodCategoryAdapter;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;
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

public class GoodCategoryFragment extends Fragment {
    /**
     * Bundle key used both for the creation arguments and for the saved state, so onCreate can
     * read the site from either one.
     */
    private static final String SITE_INFO = "site_info";
    private SitemainActivity mContext;
    private SiteBean mSite;
    /**
     * Created once in onCreate and never replaced; the adapter holds this same list, so updates
     * must clear and refill it rather than assign a new one.
     */
    private ArrayList<GoodCategoryBean> mGoodCategorys;
    private GoodCategoryAdapter mGoodCategoryAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            refreshRequest();
        }
    };
    private ListView mGoodCategoryListView;
    /**
     * Set by refreshRequest before each request and cleared by the callback once it has ended the
     * pull-to-refresh indicator.
     */
    private boolean mFlagPullToRefresh;
    private View mListFooterView;
    private AnimationDrawable mListFooterAnim;

    /**
     * Stores the site in the argument bundle, which survives fragment re-creation, instead of
     * passing it through a constructor.
     */
    public static GoodCategoryFragment newInstance(SiteBean site) {
        GoodCategoryFragment fragment = new GoodCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //声明该fragment有选项菜单
        setHasOptionsMenu(true);
        // Arguments set by newInstance are preferred; the saved state is read only when there is
        // no argument bundle.
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
        } else {
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
        mGoodCategorys = new ArrayList<>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存站点
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载listview的footerView
        mListFooterView = mContext.getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        mListFooterAnim = (AnimationDrawable) ((ImageView) mListFooterView.findViewById(R.id.list_footer_animation)).getDrawable();
        assert mListFooterAnim != null;
        // Started here so the footer animates while the first request is in flight.
        mListFooterAnim.start();

        View view = inflater.inflate(R.layout.fragment_good_category, container, false);
        assert view != null;
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        //设置下拉刷新
        ActionBarPullToRefresh.from(mContext)
                .allChildrenArePullable()
                .listener(mOnRefreshListener)
                .setup(mPullToRefreshLayout);
        //设置adapter
        mGoodCategoryListView = (ListView) view.findViewById(R.id.goodcategory_listview);
        // refreshRequest hides this view while loading and both callbacks show it again, so the
        // empty message cannot appear while a request is pending.
        mGoodCategoryListView.setEmptyView(view.findViewById(R.id.empty));
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mGoodCategoryListView.addFooterView(mListFooterView);
        mGoodCategoryAdapter = new GoodCategoryAdapter(mContext, mGoodCategorys);
        mGoodCategoryListView.setAdapter(mGoodCategoryAdapter);
        mGoodCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row comes after the items, so its position equals the list size. With
                // 3 categories, positions 0 to 2 open a category, and a tap on the footer at
                // position 3 is ignored.
                if (i >= mGoodCategorys.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, GoodListActivity.class);
                // Besides the tapped category, the whole category list and the site are passed on,
                // under string keys that the target activity must read back.
                intent.putExtra("goodcategory_info", (Parcelable) mGoodCategorys.get(i));
                intent.putExtra("goodcategory_list", mGoodCategorys);
                intent.putExtra("site_info", mSite);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return view;
    }

    /**
     * Runs after onCreateView, so the list view and refresh layout that refreshRequest touches
     * already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //首次进入主界面的时候或切换到该fragment的时候执行网络请求
        refreshRequest();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a SitemainActivity. mContext must
        // be set here because onCreateView uses it, and the activity is told that section 3 is
        // showing.
        mContext = (SitemainActivity) activity;
        mContext.onSectionAttached(3);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a late network callback can tell the fragment is gone; onFailure shows
        // its toast only while mContext is non-null.
        mContext = null;
    }

    /**
     * Single entry point for both the first load and each pull-to-refresh; it does not put back
     * the footer that the first response removes.
     */
    private void refreshRequest() {
        mGoodCategoryListView.getEmptyView().setVisibility(View.GONE);
        //标记为下拉刷新请求
        mFlagPullToRefresh = true;
        getGoodCategory();
    }

    /**
     * 获得商品分类
     */
    private void getGoodCategory() {
        // Requests all categories for the site's store id; the handler runs later, after this
        // method has returned.
        GoodNetworkUtils.getAllCategory(mSite.getmStoreId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mGoodCategoryListView.getEmptyView().setVisibility(View.VISIBLE);
                DebugLog.i(response.toString());
                //如果listview的footerview已经被被加载了，则将其移除
                if (mGoodCategoryListView.getFooterViewsCount() != 0) {
                    mGoodCategoryListView.removeFooterView(mListFooterView);
                }
                try {
                    //解析json
                    int code = response.getInt("code");
                    // A code of 0 means success; any other code shows the server's msg field as a
                    // toast and leaves the current list unchanged.
                    if (code == 0) {
                        ArrayList<GoodCategoryBean> categorys =
                                (ArrayList<GoodCategoryBean>) BaseJsonUtils.parseArray(
                                        response.getJSONObject("data").getString("categories"),
                                        GoodCategoryBean.class);
                        // Clear followed by addAll keeps the list object the adapter holds,
                        // replacing the old categories with the new ones.
                        mGoodCategorys.clear();
                        mGoodCategorys.addAll(categorys);
                    } else {
                        //错误处理
                        SuperToastUtils.showToast(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the list stays as it was, and the steps
                    // below still end the refresh.
                    e.printStackTrace();
                }
                //请求完成后执行
                if (mFlagPullToRefresh) {
                    // refreshRequest always sets the flag, so this branch runs for every request
                    // that comes back.
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
                mGoodCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                // The failure path leaves mGoodCategorys untouched, so the previously loaded
                // categories stay on screen and the adapter needs no notify.
                mGoodCategoryListView.getEmptyView().setVisibility(View.VISIBLE);
                if (mContext != null) {
                    SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                }
                //如果listview的footerview已经被被加载了，则将其移除
                if (mGoodCategoryListView.getFooterViewsCount() != 0) {
                    mGoodCategoryListView.removeFooterView(mListFooterView);
                }
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
            }
        });
    }
}
