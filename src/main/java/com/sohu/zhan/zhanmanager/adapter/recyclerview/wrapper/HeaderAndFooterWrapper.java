/*
 * Adds footer views after the wrapped adapter's rows without changing its data: positions below
 * the inner count go to the inner adapter unchanged, and the positions after them are footers. A
 * footer's view type is BASE_ITEM_TYPE_FOOTER plus the footer's index, so onCreateViewHolder can
 * recover the view from the type alone. Footer holders are never bound.
 */
package com.sohu.zhan.zhanmanager.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the wrapped adapter's rows followed by the footer views added to it.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The inner adapter's view types must stay below this value, or they would be taken for
     * footers.
     */
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private List<View> mFootViews = new ArrayList<>();
    private RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getRealItemCount();
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    public void clearFootView() {
        mFootViews.clear();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterViewPos(position)) {
            // For example, with 10 inner rows, position 11 gives type 200001, which is the second
            // footer.
            return BASE_ITEM_TYPE_FOOTER + position - getRealItemCount();
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_FOOTER) {
            // Wraps the stored footer view itself instead of inflating a new view.
            return new ViewHolder(mFootViews.get(viewType - BASE_ITEM_TYPE_FOOTER));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterViewPos(position)) {
            // A footer view carries its own content, so there is nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + getFootersCount();
    }
}
