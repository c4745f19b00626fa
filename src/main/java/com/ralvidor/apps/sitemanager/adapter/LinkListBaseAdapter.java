/*
 * Base list adapter for choosing a Page link, with at most one row selected. Subclasses set each
 * row's text in bindHolder. This class inflates item_link, caches the views in a LinkHolder, and
 * draws the indicator on the row whose position equals mSelect. notifyDataSetChanged resets
 * mSelect to -1 when the list no longer reaches that row.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.sohu.sdk.models.Page;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkListBaseAdapter extends BaseAdapter{

    Context mContext;
    LayoutInflater mInflater;
    List<Page> mLinks = new ArrayList<>();
    /**
     * -1 means nothing is selected; valid selections run from 0 to getCount()-1.
     */
    int mSelect = -1;

    public LinkListBaseAdapter(Context context){
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLinks(List<Page> links){

        if (links == null){
            throw new IllegalArgumentException("links can not be null");
        }

        // After the clear and addAll, mLinks is replaced by the caller's list itself, so the
        // adapter ends up holding that reference.
        mLinks.clear();
        mLinks.addAll(links);
        mLinks = links;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkHolder holder;

        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_link, null);
            holder = new LinkHolder();
            holder.mTvLinkName = (TextView) convertView.findViewById(R.id.tv_link_name);
            holder.mIvSelect = (ImageView) convertView.findViewById(R.id.iv_indicator);

            convertView.setTag(holder);
        } else {
            holder = (LinkHolder) convertView.getTag();
        }

        // mIvSelect is private to LinkHolder, so a subclass's bindHolder can reach only
        // mTvLinkName. The indicator is always set here afterwards.
        bindHolder(holder, position);

        if (position == mSelect) {
            holder.mIvSelect.setImageResource(R.drawable.select_drop_down_list);
        } else {
            holder.mIvSelect.setImageDrawable(null);
        }

        return convertView;
    }

    public abstract void bindHolder(LinkHolder holder, int position);


    public void select(int index){

        // Also throws for -1, so clearing the selection has to go through cancelSelect.
        if (index < 0 || index >= getCount()){
            throw new IllegalArgumentException("index out of bounds");
        }

        mSelect = index;
        notifyDataSetInvalidated();
    }

    public void cancelSelect(){
        mSelect = -1;
        notifyDataSetChanged();
    }

    public int getSelection(){
        return mSelect;
    }

    public Page getSelectItem(){
        // Returns null both when nothing is selected and when mSelect is out of range.
        if (mSelect >=0 && mSelect < getCount()){
            return mLinks.get(mSelect);
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {

        // Example: with 5 links and row 4 selected, setLinks with 3 links drops mSelect to -1. A
        // selection still in range, such as row 1, is kept even if that row now holds a different
        // Page.
        if (mSelect >= getCount()){
            mSelect = -1;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLinks.size();
    }

    @Override
    public Page getItem(int position) {
        return mLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class LinkHolder {

        public TextView mTvLinkName;
        private ImageView mIvSelect;
    }
}
