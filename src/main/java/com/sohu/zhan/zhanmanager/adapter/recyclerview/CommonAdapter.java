/*
 * Turns the multi-type adapter into a single-layout one. The constructor registers one delegate
 * that accepts every item, so every row gets view type 0, is inflated from layoutId and is filled
 * by the subclass's convert.
 */
package com.sohu.zhan.zhanmanager.adapter.recyclerview;

import android.content.Context;

import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ItemViewDelegate;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;

import java.util.List;

/**
 * Adapter with one row layout for every item.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because this delegate accepts everything and is registered first, a delegate
                // added later is never chosen.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
