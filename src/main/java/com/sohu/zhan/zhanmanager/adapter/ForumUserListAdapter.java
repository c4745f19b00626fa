/*
 * Shows forum users in one list that mixes section header rows with user rows. A header row is an
 * entry whose user id equals one of two fixed marker strings, and its text is that marker. One
 * layout holds both header parts and the user part, and getView switches their visibility per row.
 * User rows show a remotely loaded logo, the name and the reason text. The divider image for a
 * user row depends on the next entry, so the order of the list decides where each line style
 * appears.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.ForumUserBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.ArrayList;

public class ForumUserListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ForumUserBean> mUserList;
    private LayoutInflater mInflater;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public ForumUserListAdapter(Context context, ArrayList<ForumUserBean> userList) {
        mContext = context;
        mUserList = userList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses one placeholder for loading, an empty URI and failure, with memory and disk
        // caching, shared by every row.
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
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public ForumUserBean getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserListItemViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_forumuser, parent, false);
            holder = new UserListItemViewHolder();
            assert convertView != null;
            holder.mHeader0 = (FrameLayout)convertView.findViewById(R.id.header0);
            holder.mHeader1 = (TextView)convertView.findViewById(R.id.header1);
            holder.mHeader2 = (RelativeLayout)convertView.findViewById(R.id.header2);
            holder.mLogo = (ImageView)convertView.findViewById(R.id.logo);
            holder.mName = (TextView)convertView.findViewById(R.id.name);
            holder.mProcedure = (TextView)convertView.findViewById(R.id.procedure);
            holder.mOpt = (Button)convertView.findViewById(R.id.opt);
            holder.mDivider1 = (ImageView)convertView.findViewById(R.id.divider1);
            holder.mDivider2 = (ImageView)convertView.findViewById(R.id.divider2);
            convertView.setTag(holder);
        } else {
            // There is only one layout, so every tag is a UserListItemViewHolder.
            holder = (UserListItemViewHolder)convertView.getTag();
        }

        holder.mHeader1.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mName.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mProcedure.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        holder.mOpt.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));

        // First marker: shows the header text without the mHeader0 part, and hides the user part
        // and both dividers.
        if (TextUtils.equals(getItem(position).getmUserId(), "\u8bba\u575b\u7533\u8bf7")) {
            holder.mHeader0.setVisibility(View.GONE);
            holder.mHeader1.setVisibility(View.VISIBLE);
            holder.mHeader1.setText("\u8bba\u575b\u7533\u8bf7");
            holder.mHeader2.setVisibility(View.GONE);
            holder.mDivider1.setVisibility(View.GONE);
            holder.mDivider2.setVisibility(View.GONE);
        } else if (TextUtils.equals(getItem(position).getmUserId(), "\u8bba\u575b\u4f1a\u5458")) {
            holder.mHeader0.setVisibility(View.VISIBLE);
            holder.mHeader1.setVisibility(View.VISIBLE);
            holder.mHeader1.setText("\u8bba\u575b\u4f1a\u5458");
            holder.mHeader2.setVisibility(View.GONE);
            holder.mDivider1.setVisibility(View.GONE);
            holder.mDivider2.setVisibility(View.GONE);
        } else {
            // Any other id is a user row: both header parts are hidden and the user part is shown
            // and filled.
            holder.mHeader0.setVisibility(View.GONE);
            holder.mHeader1.setVisibility(View.GONE);
            holder.mHeader2.setVisibility(View.VISIBLE);

            imageLoader.displayImage(getItem(position).getmLogo(), holder.mLogo, options);
            holder.mName.setText(getItem(position).getmName());
            holder.mProcedure.setText(getItem(position).getmReason());
            // The first divider shows unless this is the last row or the next entry is the second
            // header marker; in those two cases the second divider shows. For entries [marker1, a,
            // b, marker2, c], row a gets the first divider, and rows b and c get the second.
            if (position != getCount() - 1 && ((position + 1 >= getCount()) || !TextUtils.equals(getItem(position+1).getmUserId(), "\u8bba\u575b\u4f1a\u5458"))) {
                holder.mDivider1.setVisibility(View.VISIBLE);
                holder.mDivider2.setVisibility(View.GONE);
            } else {
                holder.mDivider1.setVisibility(View.GONE);
                holder.mDivider2.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches all views of the shared layout, covering header and user parts, so visibility can be
     * switched without new lookups.
     */
    public static class UserListItemViewHolder {
        public FrameLayout mHeader0;
        public TextView mHeader1;
        public RelativeLayout mHeader2;

        public ImageView mLogo;
        public TextView mName;
        public TextView mProcedure;
        public Button mOpt;

        public ImageView mDivider1;
        public ImageView mDivider2;
    }
}
