/*
 * Lists SiteBean entries as single-line rows showing each site's name. Rows are recycled through a
 * holder kept in the row tag, and the typeface is applied only when a row is first inflated.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class Sitelist2Adapter extends BaseAdapter{
    private static final String TAG = Sitelist2Adapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<SiteBean> mSites;
    private LayoutInflater mInflater;

    public Sitelist2Adapter(Context context, ArrayList<SiteBean> sites) {
        mContext = context;
        mSites = sites;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSites.size();
    }

    @Override
    public SiteBean getItem(int position) {
        return mSites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a site if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteItemViewHolder holder = null;
        // Only a null convertView leads to inflation; otherwise the holder is read back from the
        // recycled row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_sitelist2, parent, false);
            holder = new SiteItemViewHolder();

            assert convertView != null;
            holder.mSiteTitle = (TextView) convertView.findViewById(R.id.site_title);
            // Setting the typeface here, at inflation, is enough because a recycled row keeps its
            // TextView and typeface.
            holder.mSiteTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            convertView.setTag(holder);
        } else {
            holder = (SiteItemViewHolder) convertView.getTag();
        }

        // Only the site name is rebound on each call, which overwrites whatever a recycled row
        // showed before.
        holder.mSiteTitle.setText(getItem(position).getmSiteName());

        return convertView;
    }

    private final class SiteItemViewHolder {
        public TextView mSiteTitle;
    }
}
