/*
 * Feeds a list of GoodBean items into an AdapterView, one row per good with an image, a title, and
 * inventory, sales volume and price lines. getView recycles rows through a view holder kept in the
 * row's tag, then rebinds every field from getItem on each call. The adapter reads the caller's
 * list directly, so changes to it show up once the owner calls notifyDataSetChanged.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.GoodBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class GoodListAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<GoodBean> mGoodList;
    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    /**
     * Process-wide loader from the library; its global configuration has to be set before the
     * first displayImage call.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public GoodListAdapter(Context context, ArrayList<GoodBean> goodList) {
        mContext = context;
        mGoodList = goodList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built once and reused for every row: one placeholder drawable stands in while loading,
        // for an empty URI and on failure, and results are cached in memory and on disk with EXIF
        // orientation applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new ZhanBitmapDisplay())
                .build();
    }

    @Override
    public int getCount() {
        return mGoodList.size();
    }

    @Override
    public GoodBean getItem(int position) {
        return mGoodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodListItemViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once; the holder kept in the tag lets later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_goodlist, parent, false);
            holder = new GoodListItemViewHolder();
            holder.mLogo = (ImageView) convertView.findViewById(R.id.good_logo);
            holder.mTitle = (TextView) convertView.findViewById(R.id.good_title);
            holder.mInventory = (TextView) convertView.findViewById(R.id.good_num);
            holder.mVolume = (TextView) convertView.findViewById(R.id.good_sale);
            holder.mPrice = (TextView) convertView.findViewById(R.id.good_price);

            convertView.setTag(holder);
        } else {
            holder = (GoodListItemViewHolder) convertView.getTag();
        }

        //setting the logo
        imageLoader.displayImage(getItem(position).getmIndexImg(), holder.mLogo, options);

        //setting the fonts
        holder.mTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mInventory.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mVolume.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mPrice.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        // Typefaces and the fake-bold paint flag are set on every bind, not only at inflation, so
        // a recycled row always ends up with them.
        holder.mPrice.getPaint().setFakeBoldText(true);


        holder.mTitle.setText(getItem(position).getmName());
        // Each count line uses a string resource as a format pattern; its placeholders must match
        // the types the getters return or String.format throws.
        holder.mInventory.setText(String.format(mContext.getString(R.string.good_inventory), getItem(position).getmInventory()));
        holder.mVolume.setText(String.format(mContext.getString(R.string.good_volume), getItem(position).getmVolume()));
        holder.mPrice.setText(String.format(mContext.getString(R.string.order_price_cost), getItem(position).getmPrice()));

        return convertView;
    }

    public static class GoodListItemViewHolder {
        public ImageView mLogo;
        public TextView mTitle;
        public TextView mInventory;
        public TextView mVolume;
        public TextView mPrice;
    }
}
