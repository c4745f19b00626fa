/*
 * Binds a list of categories to rows from one layout, setting the title in the bundled font and a
 * divider image that depends on the row's position. Child views are found once and kept in a
 * holder attached as the view tag.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.GoodCategoryBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class GoodCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GoodCategoryBean> mGoodCategorys;
    private LayoutInflater mInflater;

    public GoodCategoryAdapter(Context context, ArrayList<GoodCategoryBean> goodCategorys) {
        mContext = context;
        mGoodCategorys = goodCategorys;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mGoodCategorys.size();
    }

    @Override
    public GoodCategoryBean getItem(int position) {
        return mGoodCategorys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodCategoryItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_goodcategorylist, parent, false);
            holder = new GoodCategoryItemViewHolder();
            assert convertView != null;
            holder.mCategoryLogo = (ImageView)convertView.findViewById(R.id.goodcategory_logo);
            holder.mCategoryTitle = (TextView)convertView.findViewById(R.id.goodcategory_title);
            holder.mCategoryNum = (TextView)convertView.findViewById(R.id.goodcategory_num);
            holder.mCategoryDivider1 = (ImageView)convertView.findViewById(R.id.category_divider1);
            holder.mCategoryDivider2 = (ImageView)convertView.findViewById(R.id.category_divider2);
            convertView.setTag(holder);
        } else {
            // There is a single layout, so every tag is a GoodCategoryItemViewHolder.
            holder = (GoodCategoryItemViewHolder)convertView.getTag();
        }

        holder.mCategoryTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mCategoryTitle.setText(getItem(position).getmCategoryName());

        // The last row shows the second divider image and every other row shows the first; with 4
        // entries, only position 3 gets the second.
        if (position == getCount() - 1) {
            holder.mCategoryDivider1.setVisibility(View.GONE);
            holder.mCategoryDivider2.setVisibility(View.VISIBLE);
        } else {
            holder.mCategoryDivider1.setVisibility(View.VISIBLE);
            holder.mCategoryDivider2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so recycled rows skip the lookups.
     */
    private class GoodCategoryItemViewHolder {
        public ImageView mCategoryLogo;
        public TextView mCategoryTitle;
        public TextView mCategoryNum;
        public ImageView mCategoryDivider1;
        public ImageView mCategoryDivider2;
    }
}
