/*
 * Binds a list of forums to rows that show a remotely loaded logo, title, access-type label, topic
 * and user counts, and creation time. Each row's child views are looked up once and cached in a
 * holder set as the view tag, so recycled views skip the lookups. Image loading goes to the shared
 * ImageLoader singleton with one options object built in the constructor. The creation time string
 * is parsed as a number and formatted with a single SimpleDateFormat kept by the adapter.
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
import com.sohu.zhan.zhanmanager.model.ForumBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ForumListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ForumBean> mForumList;
    private LayoutInflater mInflater;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private SimpleDateFormat mDateformat;

    public ForumListAdapter(Context context, ArrayList<ForumBean> forumList) {
        mContext = context;
        mForumList = forumList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same placeholder drawable while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk and drawn through the custom displayer.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new ZhanBitmapDisplay())
                .build();
        imageLoader = ImageLoader.getInstance();
        // Minute precision: year, month and day separated by dots, then hour and minute on a
        // 24-hour clock.
        mDateformat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    }

    @Override
    public int getCount() {
        return mForumList.size();
    }

    @Override
    public ForumBean getItem(int position) {
        return mForumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForumListItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_forumlist, parent, false);
            holder = new ForumListItemViewHolder();
            assert convertView != null;
            holder.mForumListLogo = (ImageView)convertView.findViewById(R.id.forumlist_logo);
            holder.mForumListTitle = (TextView)convertView.findViewById(R.id.forumlist_title);
            holder.mForumListType = (TextView)convertView.findViewById(R.id.forumlist_type);
            holder.mForumListTopics = (TextView)convertView.findViewById(R.id.forumlist_topics);
            holder.mForumListUsers = (TextView)convertView.findViewById(R.id.forumlist_users);
            holder.mForumListTime = (TextView)convertView.findViewById(R.id.forumlist_uploadtime);
            convertView.setTag(holder);
        } else {
            // Every row uses the same layout, so the tag is always a ForumListItemViewHolder.
            holder = (ForumListItemViewHolder)convertView.getTag();
        }

        // All five text views use the same font asset, which is looked up by file name through
        // TypefaceSpan.getTypeface on every bind.
        holder.mForumListTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mForumListType.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mForumListTopics.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mForumListUsers.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mForumListTime.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));

        // load image
        imageLoader.displayImage(getItem(position).getmImgUrl(), holder.mForumListLogo, options);
        // The forum type code sets both the label text and its background: 100, 200 and 300 map to
        // forum_type_0, forum_type_1 and forum_type_2 respectively.
        switch (getItem(position).getmType()) {
            case 100:
                holder.mForumListType.setText("\u516c\u5f00");
                holder.mForumListType.setBackgroundResource(R.drawable.forum_type_0);
                break;
            case 200:
                holder.mForumListType.setText("\u4f1a\u5458");
                holder.mForumListType.setBackgroundResource(R.drawable.forum_type_1);
                break;
            case 300:
                holder.mForumListType.setText("\u79c1\u5bc6");
                holder.mForumListType.setBackgroundResource(R.drawable.forum_type_2);
                break;
            default:
                break;
        }
        holder.mForumListTitle.setText(getItem(position).getmTitle());
        // The counts are put into string resource templates with String.format, so those templates
        // need a placeholder that fits the getter's value type.
        holder.mForumListTopics.setText(String.format(mContext.getString(R.string.forum_topics), getItem(position).getmTopics()));
        holder.mForumListUsers.setText(String.format(mContext.getString(R.string.forum_users), getItem(position).getmUsers()));
        // The creation time string goes through Long.decode, which accepts decimal, 0x or # hex
        // and leading-zero octal. The result is taken as milliseconds since the epoch. A
        // non-numeric value throws NumberFormatException.
        String date = mDateformat.format(new Date(Long.decode(getItem(position).getmCTime())));
        holder.mForumListTime.setText(date);

        return convertView;
    }

    /**
     * Caches one row's child views so they are found only when the row is first inflated.
     */
    public static class ForumListItemViewHolder {
        public ImageView mForumListLogo;
        public TextView mForumListTitle;
        public TextView mForumListType;
        public TextView mForumListTopics;
        public TextView mForumListUsers;
        public TextView mForumListTime;
    }
}
