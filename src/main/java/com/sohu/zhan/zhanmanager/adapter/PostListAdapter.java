/*
 * Displays PostListBean entries as rows with an optional logo, a title, a summary, one time line
 * and a status label. getView recycles rows through a holder in the row tag and on each bind picks
 * which time to show: the publish time when present, else the offline time with one status label,
 * else the last update time with another. Every branch sets the visibility of the logo and status
 * views, since recycled rows carry over the previous post's state.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.PostListBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PostListBean> mPostList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;


    public PostListAdapter(Context context, ArrayList<PostListBean> postList) {
        mContext = context;
        mPostList = postList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared display options for post logos: one placeholder for loading, an empty URI and
        // failure, memory and disk caching, and EXIF orientation.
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
        return mPostList.size();
    }

    @Override
    public PostListBean getItem(int position) {
        return mPostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostListItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_postlist, parent, false);
            holder = new PostListItemViewHolder();
            holder.mPostListLogo = (ImageView) convertView.findViewById(R.id.postlist_logo);
            holder.mPostListTitle = (TextView) convertView.findViewById(R.id.postlist_title);
            holder.mPostListSummary = (TextView) convertView.findViewById(R.id.postlist_summary);
            holder.mPostListPublishTime = (TextView) convertView.findViewById(R.id.postlist_publishtime);
            holder.mPostListStatus = (TextView) convertView.findViewById(R.id.postlist_status);
            convertView.setTag(holder);
        } else {
            holder = (PostListItemViewHolder) convertView.getTag();
        }

        // Typefaces are reapplied on every bind, for new and recycled rows alike.
        holder.mPostListTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mPostListSummary.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mPostListPublishTime.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mPostListStatus.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));

        // A null or empty logo URL hides the logo view entirely instead of showing the
        // placeholder; a present logo makes the view visible again, because the row may have been
        // hidden for an earlier post.
        if (getItem(position).getmPostLogo() != null && !TextUtils.isEmpty(getItem(position).getmPostLogo())){
            holder.mPostListLogo.setVisibility(View.VISIBLE);
            imageLoader.displayImage(getItem(position).getmPostLogo(), holder.mPostListLogo, options);
        } else {
            holder.mPostListLogo.setVisibility(View.GONE);
        }

        holder.mPostListTitle.setText(getItem(position).getmPostTitle());
        holder.mPostListSummary.setText(getItem(position).getmPostSummary());

        // Time choice follows a fixed order: publish time first, then offline time, then update
        // time. The status view is hidden only when a publish time exists.
        if (!TextUtils.isEmpty(getItem(position).getmPostPublishTime())) {
            // All three branches reformat the same way: spaces widen to four, dashes become dots
            // and the part from the last colon on is dropped, so yyyy-MM-dd HH:mm:ss shows as
            // yyyy.MM.dd    HH:mm.
            String time = getItem(position).getmPostPublishTime().replace(" ", "    ").replace('-', '.');
            int index = time.lastIndexOf(':');
            time = time.substring(0, index);
            holder.mPostListPublishTime.setText(time);
            holder.mPostListStatus.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(getItem(position).getmPostOfflineTime())) {
            String time = getItem(position).getmPostOfflineTime().replace(" ", "    ").replace('-', '.');
            int index = time.lastIndexOf(':');
            time = time.substring(0, index);
            holder.mPostListPublishTime.setText(time);
            holder.mPostListStatus.setVisibility(View.VISIBLE);
            // A fixed label kept in the source rather than a resource, shown beside the offline
            // time.
            holder.mPostListStatus.setText("下线时间");
        } else {
            // Fallback when neither publish nor offline time is set; the update time is used
            // without an emptiness check, so it must be present and contain a colon.
            String time = getItem(position).getmPostUpdateTime().replace(" ", "    ").replace('-', '.');
            int index = time.lastIndexOf(':');
            time = time.substring(0, index);
            holder.mPostListPublishTime.setText(time);
            holder.mPostListStatus.setVisibility(View.VISIBLE);
            // A different fixed label, shown with the update time.
            holder.mPostListStatus.setText("最后编辑");
        }

        return convertView;
    }

    private final class PostListItemViewHolder {
        public ImageView mPostListLogo;
        public TextView mPostListTitle;
        public TextView mPostListSummary;
        public TextView mPostListPublishTime;
        public TextView mPostListStatus;
    }
}
