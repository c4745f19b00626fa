/*
 * Shows a paged list of the active account's bills in a RecyclerView, with error, empty and list
 * states plus pull-to-refresh and load-more. Every network fetch is wrapped in a Request and
 * pushed onto DataLoaderQueue, which runs requests one at a time, passes each its current page
 * number and advances the page only after a success. fillAdapter replaces the adapter's data with
 * one page for the first load, retry and refresh, while BillAdapter.loadMore appends the next
 * page. Each request's callback must call finish on the queue, or later requests never start.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.widget.CustomSwipeRefresh;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Bills;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

/**
 * 明细账单
 */

public class BillDetailsFragment extends BaseFragment {

    public static final String TAG = "BillDetailsFragment";
    private static final String ADAPTER_DATA_TAG = "adapter_data";
    private static final boolean saveStatePerformance = false;

    /**
     * Read once in onCreate from the active account and sent with every bill request.
     */
    long mUserId;
    /**
     * Page size and status filter, passed unchanged to every getBills call from both fillAdapter
     * and loadMore.
     */
    final int PER_PAGE = 10;
    final int ORDER_STATUS_FINISED = 3;

    /**
     * Shared by the first load, retry, refresh and load-more, so only one bill request is in
     * flight at a time and all of them draw on one page counter.
     */
    DataLoaderQueue mRequestController = new DataLoaderQueue();

    BillAdapter mAdapter;

    public static BillDetailsFragment newInstance() {
        return new BillDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_details, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId();
    }

    @Override
    public void onViewCreated(final View parent, Bundle savedInstanceState) {
        // The adapter survives view recreation, so a rebuilt view reuses the same Bills object,
        // whose contents fillAdapter then replaces.
        if (mAdapter == null) {
            mAdapter = new BillAdapter(new Bills());
        }
        // 请求数据 初始化View
        final LoadingDialog loadingDialog = new LoadingDialog(parent.getContext(), false);
        loadingDialog.show();

        // The request receives the queue's current page. Its callback builds the UI for the
        // result, then calls finish so the page advances on success and any queued request runs,
        // then hides the dialog.
        mRequestController.add(new Request() {
            @Override
            public void requestData(int page) {
                fillAdapter(mAdapter, page, new AdapterFillCallback() {
                    @Override
                    public void onAdapterFilledFinished(boolean error) {
                        initUI(parent, mAdapter, error);
                        mRequestController.finish(error);
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        mRequestController.ask();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Load data finished, init UI element
     * @param networkError if loading data is failed
     */
    private void initUI(final View parent, @NonNull final BillAdapter adapter, boolean networkError) {
        // Exactly one of the three containers ends up visible: the error view on a failed request,
        // the empty view when the server reports totalCount 0, and the list otherwise.
        LinearLayout llList = (LinearLayout) parent.findViewById(R.id.ll_list);
        LinearLayout llError = (LinearLayout) parent.findViewById(R.id.ll_error);
        LinearLayout llEmpty = (LinearLayout) parent.findViewById(R.id.ll_empty);

        if (networkError) {
            // 网络请求失败
            llList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);

            // 重试按钮点击事件
            final View btRetry = parent.findViewById(R.id.bt_retry);
            btRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示loading，reset然后重新加载，初始化view
                    final LoadingDialog loadingDialog = new LoadingDialog(parent.getContext());
                    loadingDialog.show();

                    // Only the page counter goes back to 1; requests already queued and the
                    // loading flag are left as they are.
                    mRequestController.reset();
                    mRequestController.add(new Request() {
                        @Override
                        public void requestData(int page) {
                            fillAdapter(adapter, page, new AdapterFillCallback() {
                                @Override
                                public void onAdapterFilledFinished(boolean error) {
                                    initUI(parent, adapter, error);
                                    mRequestController.finish(error);
                                    loadingDialog.dismiss();
                                }
                            });
                        }
                    });
                    mRequestController.ask();
                }
            });
        } else {
            // The server's totalCount decides the empty state, not the size of the details list.
            if (adapter.data.totalCount == 0) {
                // 没有数据
                llList.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                // 显示列表信息
                llList.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
                llEmpty.setVisibility(View.GONE);

                // 初始化RecyclerView
                Context context = parent.getContext();
                // 设置layoutManager
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recylerview);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // 设置Itemdecoration
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Draws a divider under every visible child except the last with a 30 px left
                    // inset, and a full-width line under the last child; the colour is set again
                    // on every draw.
                    Paint paint = new Paint();
                    @Override
                    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDrawOver(c, parent, state);
                        paint.setColor(getResources().getColor(R.color.grey_e3));
                        for (int i = 0; i < parent.getChildCount() - 1; i++) {
                            View view = parent.getChildAt(i);
                            c.drawLine(view.getLeft() + 30,
                                    view.getBottom(), view.getRight(), view.getBottom(), paint);
                        }
                        View viewLast = parent.getChildAt(parent.getChildCount() - 1);
                        if (viewLast != null) {
                            c.drawLine(viewLast.getLeft(), viewLast.getBottom(), viewLast.getRight(), viewLast.getBottom(), paint);
                        }
                    }
                });
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Keeps a second load-more from being queued while one is pending. It is
                    // cleared only by the LoadCallback, which loadMore calls on success, on
                    // failure, and when it refuses because an earlier load failed.
                    boolean isLoadingMore = false;
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int adapterItemCount = layoutManager.getItemCount();
                        // Loads only while the server reports more pages, while scrolling down,
                        // and when the last visible position is within the last four items.
                        // Example: with 10 items, a last visible position of 6 meets 6 >= 10 - 4
                        // and starts a load.
                        if (adapter.data.hasMore && lastVisibleItem >= adapterItemCount - 4 && dy > 0 && !isLoadingMore) {
                            isLoadingMore = true;
                            adapter.loadMore(new LoadCallback() {
                                @Override
                                public void onLoadMoreFinished() {
                                    isLoadingMore = false;
                                }
                            });
                        }
                    }
                });

                final CustomSwipeRefresh swipeRefreshLayout = (CustomSwipeRefresh) parent.findViewById(R.id.swipe_refresh);
                swipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefresh.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The page before the refresh is the next page load-more would fetch.
                        // Restoring it when the refresh fails lets later load-more calls continue
                        // where they were. A successful refresh leaves page 1 loaded and finish
                        // moves the counter to 2.
                        final int previousPage = mRequestController.page;
                        mRequestController.reset();
                        mRequestController.add(new Request() {
                            @Override
                            public void requestData(int page) {
                                fillAdapter(adapter, page, new AdapterFillCallback() {
                                    @Override
                                    public void onAdapterFilledFinished(boolean error) {
                                        swipeRefreshLayout.onRefreshingComplete(!error);
                                        if (error) {
                                            mRequestController.page = previousPage;
                                        }
                                        mRequestController.finish(error);
                                    }
                                });
                            }
                        });
                        mRequestController.ask();
                    }
                });
            }
        }
    }

    /**
     * 通过api的PocketService获取数据并填充给adapter
     * @param callback 通知填充的情况
     */
    private void fillAdapter(@NonNull final BillAdapter adapter, int page, final AdapterFillCallback callback) {
        // On success the adapter's list is cleared and refilled with this page alone, and
        // totalCount and hasMore are overwritten. On failure the data is left as it was and the
        // callback receives true. The callback may be null.
        RalviDor.getInstance().getApiClient().getPocketService()
                .getBills(mUserId, ORDER_STATUS_FINISED, page, PER_PAGE, new Callback<Bills>() {
                    @Override
                    public void success(Result<Bills> result) {
                        adapter.data.details.clear();
                        adapter.data.totalCount = result.data.totalCount;
                        adapter.data.hasMore = result.data.hasMore;
                        filterAdd(adapter.data.details, result.data.details);
                        adapter.notifyDataSetChanged();
                        if (callback != null) {
                            callback.onAdapterFilledFinished(false);
                        }
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        if (callback != null) {
                            callback.onAdapterFilledFinished(true);
                        }
                    }
                });
    }

    /**
     * Appends every item of resultData to adapterData in order, with no filtering or duplicate
     * check; the adapter keeps the same list instance.
     */
    private static void filterAdd(List<Bills.Detail> adapterData, List<Bills.Detail> resultData) {
        for (Bills.Detail d: resultData) {
            adapterData.add(d);
        }
    }

    /**
     * AdapterFillCallback 通知Adapter填充数据的请求结果
     */
    interface AdapterFillCallback {
        /**
         * adpater已经被填充完毕
         * @param error 数据加载是否有错误
         */
        void onAdapterFilledFinished(boolean error);
    }

    /**
     * LoadCallback 加载更多时的回调接口
     */
    interface LoadCallback {

        /**
         * 完成加载更多时调用的接口
         */
        void onLoadMoreFinished();
    }

    /**
     * Holds one Bills object whose details list is the row data. When loadingMore or loadFailed is
     * set, one extra footer row follows the details.
     */
    private class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        static final int ITEM = 0;
        static final int FOOTER_LOADING = 1;    // 上拉加载更多
        static final int FOOTER_PRESS = 2;      // 加载出错，点击重新加载

        boolean loadingMore = false;
        boolean loadFailed = false;

        Bills data;

        public BillAdapter(@NonNull Bills data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == ITEM) {
                holder =  new DetailViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bill_detail, parent, false));
            } else if (viewType == FOOTER_LOADING) {
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.load_more_footer, parent, false));
            } else if (viewType == FOOTER_PRESS) {
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.press_load_more_footer, parent, false));
            } else {
                throw new IllegalStateException("not legal view type");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DetailViewHolder) {
                if (position < getItemCount()) {
                    ((DetailViewHolder) holder).bindData(data.details.get(position));
                }

            } else if (holder instanceof FooterViewHolder) {
                // Tapping the retry footer clears loadFailed before calling loadMore, because
                // loadMore returns at once while loadFailed is set. notifyItemChanged on the last
                // position then rebinds that row as the loading footer.
                if (getItemViewType(position) == FOOTER_PRESS) {
                    ((FooterViewHolder) holder).setClickListener(new ClickListener() {
                        @Override
                        public void onClicked() {
                            loadingMore = true;
                            loadFailed = false;
                            loadMore(new LoadCallback() {
                                @Override
                                public void onLoadMoreFinished() {
                                    // 取消掉加载更多
                                    loadingMore = false;
                                }
                            });
                            notifyItemChanged(getItemCount() -1);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Example: 10 details give 10 items normally, and 11 while loading more or after a
            // failed load-more.
            return (!loadingMore && !loadFailed) ? data.details.size() : data.details.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position can be a footer. When both flags are set, the loading footer
            // wins because loadingMore is checked first.
            return loadingMore && position == getItemCount() - 1 ? FOOTER_LOADING :
                    (loadFailed && position == getItemCount() - 1 ? FOOTER_PRESS : ITEM);
        }

        /**
         * While loadFailed is set, scroll-triggered calls just report completion and queue
         * nothing, so loading stops until the retry footer is tapped. Otherwise a Request is
         * queued that fetches the queue's current page and appends it instead of replacing the
         * list.
         */
        public void loadMore(final LoadCallback callback) {
            if (loadFailed) {
                if (callback != null) {
                    callback.onLoadMoreFinished();
                }
                return;
            } else {
                loadingMore = true;
                notifyItemChanged(getItemCount() - 1);

                mRequestController.add(new Request() {
                    @Override
                    public void requestData(int page) {

                        RalviDor.getInstance().getApiClient().getPocketService()
                                .getBills(mUserId, ORDER_STATUS_FINISED, page, PER_PAGE, new Callback<Bills>() {
                            @Override
                            public void success(Result<Bills> result) {
                                // Appending updates only hasMore; totalCount keeps the value from
                                // the last fillAdapter.
                                data.hasMore = result.data.hasMore;
                                filterAdd(data.details, result.data.details);
                                if (callback != null) {
                                    callback.onLoadMoreFinished();
                                }
                                loadingMore = false;
                                loadFailed = false;
                                notifyDataSetChanged();
                                mRequestController.finish(false);
                            }

                            @Override
                            public void failure(RalviDorException exception) {
                                if (callback != null) {
                                    callback.onLoadMoreFinished();
                                }
                                // finish(true) leaves the page counter unchanged, so a retry from
                                // the footer fetches the same page again.
                                loadingMore = false;
                                loadFailed = true;
                                notifyItemChanged(getItemCount() - 1);
                                mRequestController.finish(true);
                                mRequestController.ask();
                            }
                        });

                    }
                });
                mRequestController.ask();
            }
        }
    }

    /**
     * Looks up the row's views once per holder. bindData fills them from one Bills.Detail and
     * loads the logo with Picasso, resized and centre-cropped to 80 by 80.
     */
    public static class DetailViewHolder
            extends RecyclerView.ViewHolder {

        ImageView ivDetailIcon;
        TextView tvDetailName;
        TextView tvDetailDatetime;
        TextView tvDetailChange;
        TextView tvDetailInfo;

        public DetailViewHolder(View itemView) {
            super(itemView);
            ivDetailIcon = (ImageView) itemView.findViewById(R.id.iv_bill_detail_icon);
            tvDetailName = (TextView) itemView.findViewById(R.id.tv_bill_detail_name);
            tvDetailDatetime = (TextView) itemView.findViewById(R.id.tv_bill_detail_datetime);
            tvDetailChange = (TextView) itemView.findViewById(R.id.tv_bill_detail_change);
            tvDetailInfo = (TextView) itemView.findViewById(R.id.tv_bill_detail_info);
        }

        public void bindData(@NonNull Bills.Detail detail) {
            Context context = ivDetailIcon.getContext();
            Picasso.with(context).load(detail.getLogoUrl()).resize(80, 80)
                    .centerCrop()
                    .into(ivDetailIcon);
            tvDetailName.setText(detail.getName());
            tvDetailDatetime.setText(detail.getDatetime());
            tvDetailChange.setText(detail.getChange());
            tvDetailInfo.setText(detail.getInfo());
        }

    }

    interface ClickListener {
        void onClicked();
    }

    /**
     * Serves both footer layouts. Only the retry footer is given a click listener, and clicks do
     * nothing if that listener is null.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        public void setClickListener(final ClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }
            });
        }
    }

    interface Request{
        /**
         * 要做的请求数据操作，填充adapter
         * @param page 需要填充的页面
         */
        void requestData(int page);
    }

    /**
     * 控制数据加载流程的列表
     */
    class DataLoaderQueue extends LinkedList<Request> {
        /**
         * True from the moment a request starts until finish is called. While it is true, ask
         * starts nothing, so new requests wait in the list.
         */
        boolean isLoading = false;
        /**
         * Next page to request, starting at 1. finish adds one only on success, and reset sets it
         * back to 1.
         */
        int page = 1;

        /**
         * Starts the head request only when no request is running and the list is not empty, so
         * extra calls do nothing.
         */
        void ask() {
            if (!isLoading && !isEmpty()) {
                isLoading = true;
                request();
            }
        }

        void reset() {
            page = 1;
        }

        /**
         * poll removes the request before it runs, so each request runs once. Callers reach this
         * only through ask, which has already checked that the list is not empty.
         */
        void request() {
            Request r = poll();
            r.requestData(page);
        }

        /**
         * Must be called once for each started request. It clears the loading flag and then starts
         * any request queued in the meantime with the updated page.
         */
        void finish(boolean error) {
            if (!error) {
                page ++;
            }
            isLoading = false;
            ask();
        }
    }
}
