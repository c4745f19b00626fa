/*
 * Lists a store's orders for one status in a pull-to-refresh list and opens an order detail screen
 * when an order is tapped. onAttach captures the host and registers with EventBus. onCreateView
 * builds the list with an animated loading footer, and onActivityCreated starts the first load
 * through refreshRequest and getOrders. Incoming OrderListFragmentEvent posts update, drop or
 * reload orders, so each status page stays in step after an order changes state. The footer is
 * re-added and its animation restarted at the start of each request, then removed when the request
 * ends.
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
import com.sohu.zhan.zhanmanager.activity.OrderDetailActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.adapter.OrderlistAdapter;
import com.sohu.zhan.zhanmanager.event.OrderListFragmentEvent;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;
import com.sohu.zhan.zhanmanager.model.OrderBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.OrderNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class OrderListFragment extends Fragment {
    private static final String SITE_INFO = "site_info";
    /**
     * Bundle key for the page position, which is also the status code sent with the order request.
     */
    private static final String STATUS_INFO = "status_info";
    private SitemainActivity mContext;
    private SiteBean mSite;
    private int mPosition;
    private ListView mOrderListView;
    private OrderlistAdapter mOrderlistAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            refreshRequest();
        }
    };
    /**
     * Created with the fragment and never replaced; the adapter shares this list, so refreshes
     * clear and refill it in place.
     */
    private ArrayList<OrderBean> mOrders = new ArrayList<>();
    /**
     * Set by refreshRequest; it makes onSuccess clear the old orders before adding the new ones.
     */
    private boolean mFlagPullToRefresh;
    private View mListFooterView;
    private AnimationDrawable mListFooterAnim;

    /**
     * Both the site and the tab position go into the argument bundle so that they survive
     * re-creation.
     */
    public static OrderListFragment newInstance(SiteBean site, int position) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        args.putInt(STATUS_INFO, position);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win; the saved state is the fallback, read only when there is no argument
        // bundle.
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
            mPosition = getArguments().getInt(STATUS_INFO);
        } else {
            mSite = savedInstanceState.getParcelable(SITE_INFO);
            mPosition = savedInstanceState.getInt(STATUS_INFO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存站点和订单状态
        outState.putParcelable(SITE_INFO, mSite);
        outState.putInt(STATUS_INFO, mPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载listview的footerView
        mListFooterView = mContext.getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        mListFooterAnim = (AnimationDrawable) ((ImageView) mListFooterView.findViewById(R.id.list_footer_animation)).getDrawable();
        assert mListFooterAnim != null;
        mListFooterAnim.start();

        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        //设置下拉刷新
        ActionBarPullToRefresh.from(mContext)
                .allChildrenArePullable()
                .listener(mOnRefreshListener)
                .setup(mPullToRefreshLayout);
        //设置adapter
        mOrderListView = (ListView) view.findViewById(R.id.order_listview);
        mOrderListView.setEmptyView(view.findViewById(R.id.empty));
        // Added before setAdapter, which older ListView versions require for footers to appear.
        mOrderListView.addFooterView(mListFooterView);
        mOrderlistAdapter = new OrderlistAdapter(mContext, R.layout.listview_item_orderlist, mOrders);
        mOrderListView.setAdapter(mOrderlistAdapter);
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer sits after the items, so a tap at position mOrders.size() hits it and
                // is ignored. With 2 orders, positions 0 and 1 open details and position 2 does
                // nothing.
                if (i >= mOrders.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailActivity.class);
                intent.putExtra("order_info", (Parcelable) mOrders.get(i));
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //首次进入主界面的时候或切换到该fragment的时候执行网络请求
        refreshRequest();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (SitemainActivity) activity;
        // Registering at attach and unregistering at detach limits onEventMainThread to the period
        // while mContext is set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can change mOrders and the adapter directly. status
     * names the page the event is aimed at, and the order carries its current status. For example,
     * if an order on page 1 moves to status 2, page 1 removes it, page 2 reloads, and the other
     * pages do nothing.
     */
    public void onEventMainThread(OrderListFragmentEvent event) {
        int status = event.getmStatus();
        OrderBean order = event.getmOrder();
        if (mPosition == status) {
            if (mPosition == order.getOrder_status()) {
                // indexOf and remove find the order through OrderBean's equals, and the event's
                // copy replaces the old one in the same slot.
                int index = mOrders.indexOf(order);
                mOrders.set(index, order);
            } else {
                mOrders.remove(order);
            }
            mOrderlistAdapter.notifyDataSetChanged();
        } else {
            if (mPosition == order.getOrder_status()) {
                // This page is not the event's target, but the order now belongs here, so the list
                // is fetched again to include it.
                refreshRequest();
            }
        }
    }

    /**
     * 获取订单列表
     */
    private void refreshRequest() {
        //如果listview的footerview未被加载，则将其加载
        if (mOrderListView.getFooterViewsCount() == 0) {
            // Re-attaches the footer removed by the previous response and restarts its animation,
            // so the loading indicator appears on every refresh.
            mOrderListView.addFooterView(mListFooterView);
            mListFooterAnim.start();
        }
        mOrderListView.getEmptyView().setVisibility(View.GONE);
        //标记为下拉刷新请求
        mFlagPullToRefresh = true;
        getOrders();
    }

    private void getOrders() {
        // The tab position is sent as the order status filter; the handler runs after this method
        // has returned.
        OrderNetworkUtils.getOrder(mSite.getmStoreId(), mPosition, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mOrderListView.getEmptyView().setVisibility(View.VISIBLE);
                DebugLog.i(response.toString());
                try {
                    //解析json
                    String json = response.getJSONObject("data").getString("orders");
                    ArrayList<OrderBean> orders = (ArrayList<OrderBean>) BaseJsonUtils.parseArray(json, OrderBean.class);
                    // Always true after refreshRequest, so each response replaces the list rather
                    // than appending to it.
                    if (mFlagPullToRefresh) {
                        mOrders.clear();
                    }
                    mOrders.addAll(orders);
                } catch (JSONException e) {
                    // On a parse error the list keeps its previous contents, but the refresh still
                    // ends and the adapter is still notified.
                    e.printStackTrace();
                }
                // Ends the pull indicator on every response, whether or not the request came from
                // a pull gesture.
                mPullToRefreshLayout.setRefreshComplete();
                //如果listview的footerview已经被被加载了，则将其移除
                if (mOrderListView.getFooterViewsCount() != 0) {
                    // The animation is stopped on removal; refreshRequest restarts it when the
                    // footer is re-added.
                    mListFooterAnim.stop();
                    mOrderListView.removeFooterView(mListFooterView);
                }

                mOrderlistAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                // A failure leaves mOrders as it was, so the previously loaded orders stay
                // visible.
                mOrderListView.getEmptyView().setVisibility(View.VISIBLE);
                if (mContext != null) {
                    SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                }
                mPullToRefreshLayout.setRefreshComplete();
                //如果listview的footerview已经被被加载了，则将其移除
                if (mOrderListView.getFooterViewsCount() != 0) {
                    // Mirrors the success path, so the next refreshRequest finds no footer and
                    // re-adds it with a fresh animation.
                    mListFooterAnim.stop();
                    mOrderListView.removeFooterView(mListFooterView);
                }
            }
        });
    }
}
