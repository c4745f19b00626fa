/*
 * Binds a list of StuffListBean items into Android ListView rows. Each row shows a remote image,
 * name, site name, upload time, size in KB and a selection checkbox. getView inflates the row
 * layout only when no recycled view is offered and caches its child views in a
 * StuffListItemViewHolder stored as the view's tag. It then refills every field from the bean at
 * that position. Tapping a row's image posts a StuffListFragmentEvent with that row's position on
 * the default EventBus.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.event.StuffListFragmentEvent;
import com.sohu.zhan.zhanmanager.model.StuffListBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class StuffListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept by reference, so beans added or removed later show only after
     * notifyDataSetChanged is called on this adapter.
     */
    private ArrayList<StuffListBean> mStuffList;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Loading, empty URI and failure all show the same placeholder drawable; images are cached in
     * memory and on disk and drawn through ZhanBitmapDisplay.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_holder)
            .showImageForEmptyUri(R.drawable.image_holder)
            .showImageOnFail(R.drawable.image_holder).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true)
            .displayer(new ZhanBitmapDisplay())
            .build();

    public StuffListAdapter(Context context,ArrayList<StuffListBean> stuffListBeans){
        this.mContext = context;
        this.mStuffList = stuffListBeans;
        // The string is the system service name for LayoutInflater, the same value as
        // Context.LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return mStuffList.size();
    }

    @Override
    public StuffListBean getItem(int position) {
        return mStuffList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StuffListItemViewHolder stuffListItemViewHolder;
        // A null convertView means no row can be recycled, so the layout is inflated and its
        // children looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_stufflist, parent, false);
            stuffListItemViewHolder = new StuffListItemViewHolder();
            stuffListItemViewHolder.mStuffListLogo = (ImageView)convertView.findViewById(R.id.stufflist_logo);
            stuffListItemViewHolder.mStuffListTitle = (TextView)convertView.findViewById(R.id.stufflist_title);
            stuffListItemViewHolder.mStuffListSite = (TextView)convertView.findViewById(R.id.stufflist_site);
            stuffListItemViewHolder.mStuffListSize = (TextView)convertView.findViewById(R.id.stufflist_size);
            stuffListItemViewHolder.mStuffListUploadTime = (TextView)convertView.findViewById(R.id.stufflist_uploadtime);
            stuffListItemViewHolder.mStuffCheckbox = (CheckBox)convertView.findViewById(R.id.stufflist_select);

            convertView.setTag(stuffListItemViewHolder);
        }
        else {
            stuffListItemViewHolder = (StuffListItemViewHolder)convertView.getTag();
        }
        // Tagging the checkbox with its bean lets code that holds only the checkbox reach the bean
        // through getTag. It is reset on every bind because a recycled row may still carry another
        // position's bean.
        stuffListItemViewHolder.mStuffCheckbox.setTag(getItem(position));

        imageLoader.displayImage(getItem(position).getmStuffURL(), stuffListItemViewHolder.mStuffListLogo,options);
        // A new listener replaces the one from the row's previous position on every bind, so the
        // captured position always matches the row now shown.
        stuffListItemViewHolder.mStuffListLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // event code 0: the item's image was tapped
                EventBus.getDefault().post(new StuffListFragmentEvent(0,position));
            }
        });

        stuffListItemViewHolder.mStuffListTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        stuffListItemViewHolder.mStuffListSite.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        stuffListItemViewHolder.mStuffListSize.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        stuffListItemViewHolder.mStuffListUploadTime.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));

        stuffListItemViewHolder.mStuffListTitle.setText(getItem(position).getmStuffName());
        stuffListItemViewHolder.mStuffListSite.setText(getItem(position).getmStuffSiteName());
        // Dashes become dots and everything from the last colon on is dropped, so "A-B C:D:E"
        // shows as "A.B C:D". The value must contain a colon: otherwise lastIndexOf returns -1 and
        // substring(0, -1) throws.
        String utime = getItem(position).getmStuffUploadTime().replace('-', '.');
        utime = utime.substring(0,utime.lastIndexOf(':'));
        stuffListItemViewHolder.mStuffListUploadTime.setText(utime);
        // Dividing by 1024 turns bytes into KB; with an integer size the result truncates, so 2560
        // shows as "2 KB" and anything below 1024 as "0 KB".
        stuffListItemViewHolder.mStuffListSize.setText(getItem(position).getmStuffSize()/1024 + " KB");

        // The checked state always comes from the bean, so a recycled row never keeps the previous
        // item's check mark.
        stuffListItemViewHolder.mStuffCheckbox.setChecked(getItem(position).ismSelected());

        return convertView;
    }


    /**
     * Holds the six child views found once per inflated row, so later binds skip findViewById.
     */
    public static class StuffListItemViewHolder{
        public ImageView mStuffListLogo;
        public TextView mStuffListTitle;
        public TextView mStuffListSite;
        public TextView mStuffListUploadTime;
        public TextView mStuffListSize;
        public CheckBox mStuffCheckbox;
    }
}
