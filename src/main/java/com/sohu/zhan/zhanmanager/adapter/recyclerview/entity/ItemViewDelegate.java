package com.sohu.zhan.zhanmanager.adapter.recyclerview.entity;

public interface ItemViewDelegate<T> {

    /**
     * item layout id.
     */
    public int getItemViewLayoutId();

    /**
     * whether this delegate handles the item at the given position.
     */
    public boolean isForViewType(T item, int position);

    /**
     * convert view.
     *
     * @param holder   view holder
     * @param t        model
     * @param position  item index of list
     */
    public void convert(ViewHolder holder, T t, int position);

}
