/*
 * Keeps an ordered list of delegates and uses each delegate's index in that list as the
 * RecyclerView view type. getItemViewType asks the delegates in order, onCreateViewHolder inflates
 * the chosen delegate's layout, and onBindViewHolder passes the holder back to that same delegate
 * to fill. Delegates are only ever appended, so an index already handed out keeps naming the same
 * delegate. Row clicks and long clicks go to one optional listener, which can be set at any time.
 */
package com.sohu.zhan.zhanmanager.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ItemViewDelegate;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter whose rows are drawn by the first delegate that takes the item. A position past
 * the end of the data (a subclass may count more rows) binds a null item.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    /**
     * For example, with 3 items position 3 yields null instead of throwing
     * IndexOutOfBoundsException, and a null list yields null for every position.
     */
    private T getItem(int position) {
        return mDatas != null && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every position must be accepted by some delegate; otherwise layout fails with this
        // exception.
        throw new IllegalArgumentException("No ItemViewDelegate for position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
        setListener(holder);
        return holder;
    }

    /**
     * The listeners are attached once per created holder and read mOnItemClickListener at click
     * time, so a listener set after the rows exist still gets the clicks.
     */
    private void setListener(final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time because the holder may have been rebound
                    // to another row since it was created; it is NO_POSITION (-1) while an update
                    // is pending.
                    mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, the long click returns false and is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's stored view type selects the delegate that created it, so layout and
        // binding always match.
        mDelegates.get(holder.getItemViewType()).convert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callers override onItemClick and, where they need it, onItemLongClick.
     */
    public abstract static class OnItemClickListener {
        public abstract void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
