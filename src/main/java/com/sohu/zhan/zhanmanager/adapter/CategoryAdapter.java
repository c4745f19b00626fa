/*
 * Backs a list of categories and inserts one extra divider row before the last two entries once
 * there are at least three. getCount recomputes mDividerIndex from the list size on each call.
 * getItem and getView then read that field to map list positions to entries and to choose between
 * the divider layout and the category row layout. A recycled view is reused only when its tag
 * holder matches the row kind needed; otherwise a new view is inflated. Category rows get an icon
 * chosen by comparing the name with two fixed strings, plus the title, post count and one of two
 * divider images.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CategoryBean> mCategorys;
    private LayoutInflater mInflater;

    /**
     * Position of the divider row. Only getCount writes it, so it matches the current list size
     * only after getCount has run.
     */
    private int mDividerIndex;

    public CategoryAdapter(Context context, ArrayList<CategoryBean> categorys) {
        mContext = context;
        mCategorys = categorys;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With fewer than three entries there is no divider row: mDividerIndex equals the size, which
     * is also the count, so no position reaches it. Otherwise the divider sits before the last two
     * entries; for example, 5 entries give mDividerIndex 3 and a count of 6.
     */
    @Override
    public int getCount() {
        // 处理分割线
        if (mCategorys.size() < 3)
            mDividerIndex = mCategorys.size();
        else
            mDividerIndex = mCategorys.size() - 2;
        return mCategorys.size() < 3? mCategorys.size(): mCategorys.size() + 1;
    }

    /**
     * Positions before the divider map straight to entries, and positions after it shift back by
     * one; with 5 entries, positions 4 and 5 return entries 3 and 4. The divider position and
     * out-of-range positions return null.
     */
    @Override
    public CategoryBean getItem(int position) {
        if (position >= 0 && position < mDividerIndex)
            return mCategorys.get(position);
        else if (position > mDividerIndex && position < getCount())
            return mCategorys.get(position - 1);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder type stored as the view tag tells which of the two layouts a recycled view
        // carries.
        ViewHolder holder = null;
        if (convertView == null) {
            // Only position mDividerIndex gets the divider layout. Its holder keeps no child views
            // because nothing on that row is filled in.
            if (position == mDividerIndex) {
                convertView = mInflater.inflate(R.layout.listview_item_categorydivider, parent, false);
                holder = new CategoryDividerViewHolder();
                assert convertView != null;
                convertView.setTag(holder);
            } else {
                convertView = mInflater.inflate(R.layout.listview_item_categorylist, parent, false);
                holder = new CategoryItemViewHolder();
                assert convertView != null;
                ((CategoryItemViewHolder)holder).mCategoryLogo = (ImageView)convertView.findViewById(R.id.category_logo);
                ((CategoryItemViewHolder)holder).mCategoryTitle = (TextView)convertView.findViewById(R.id.category_title);
                ((CategoryItemViewHolder)holder).mCategoryNum = (TextView)convertView.findViewById(R.id.category_num);
                ((CategoryItemViewHolder)holder).mCategoryDivider1 = (ImageView)convertView.findViewById(R.id.category_divider1);
                ((CategoryItemViewHolder)holder).mCategoryDivider2 = (ImageView)convertView.findViewById(R.id.category_divider2);
                convertView.setTag(holder);
            }
        } else {
            // A recycled view may carry the other layout, since this adapter reports no view
            // types. A holder of the wrong kind therefore forces a fresh inflate.
            holder = (ViewHolder)convertView.getTag();
            if (position == mDividerIndex) {
                if (!(holder instanceof CategoryDividerViewHolder)) {
                    convertView = mInflater.inflate(R.layout.listview_item_categorydivider, parent, false);
                    holder = new CategoryDividerViewHolder();
                    assert convertView != null;
                    convertView.setTag(holder);
                }
            } else {
                if (!(holder instanceof CategoryItemViewHolder)) {
                    convertView = mInflater.inflate(R.layout.listview_item_categorylist, parent, false);
                    holder = new CategoryItemViewHolder();
                    assert convertView != null;
                    ((CategoryItemViewHolder)holder).mCategoryLogo = (ImageView)convertView.findViewById(R.id.category_logo);
                    ((CategoryItemViewHolder)holder).mCategoryTitle = (TextView)convertView.findViewById(R.id.category_title);
                    ((CategoryItemViewHolder)holder).mCategoryNum = (TextView)convertView.findViewById(R.id.category_num);
                    ((CategoryItemViewHolder)holder).mCategoryDivider1 = (ImageView)convertView.findViewById(R.id.category_divider1);
                    ((CategoryItemViewHolder)holder).mCategoryDivider2 = (ImageView)convertView.findViewById(R.id.category_divider2);
                    convertView.setTag(holder);
                }
            }
        }

        // Only category rows are filled. getItem returns an entry here because this holder is only
        // set up for positions other than the divider.
        if (holder instanceof CategoryItemViewHolder) {
            // The logo is chosen by an exact match of the name against two fixed strings. Any
            // other name, including null, gets the normal icon.
            if (TextUtils.equals(getItem(position).getmCategoryName(), "\u5df2\u4e0b\u7ebf"))
                ((CategoryItemViewHolder) holder).mCategoryLogo.setImageResource(R.drawable.category_offline);
            else if (TextUtils.equals(getItem(position).getmCategoryName(), "\u8349\u7a3f\u7bb1"))
                ((CategoryItemViewHolder) holder).mCategoryLogo.setImageResource(R.drawable.category_draft);
            else
                ((CategoryItemViewHolder) holder).mCategoryLogo.setImageResource(R.drawable.category_normal);
            ((CategoryItemViewHolder) holder).mCategoryTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            ((CategoryItemViewHolder) holder).mCategoryNum.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));

            ((CategoryItemViewHolder) holder).mCategoryTitle.setText(getItem(position).getmCategoryName());
            ((CategoryItemViewHolder) holder).mCategoryNum.setText("" + getItem(position).getmPostNumber());

            // The row just above the divider and the final row show the second divider image, and
            // every other category row shows the first. With fewer than three entries both tests
            // point at the same last row.
            if (position == mDividerIndex - 1 || position == getCount() - 1) {
                ((CategoryItemViewHolder) holder).mCategoryDivider2.setVisibility(View.VISIBLE);
                ((CategoryItemViewHolder) holder).mCategoryDivider1.setVisibility(View.GONE);
            } else {
                ((CategoryItemViewHolder) holder).mCategoryDivider2.setVisibility(View.GONE);
                ((CategoryItemViewHolder) holder).mCategoryDivider1.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * An empty base type, so that one variable can hold either holder and instanceof can tell the
     * two row kinds apart.
     */
    private class ViewHolder {
    }

    private class CategoryItemViewHolder extends ViewHolder {
        public ImageView mCategoryLogo;
        public TextView mCategoryTitle;
        public TextView mCategoryNum;
        public ImageView mCategoryDivider1;
        public ImageView mCategoryDivider2;
    }

    private class CategoryDividerViewHolder extends ViewHolder {
    }
}
