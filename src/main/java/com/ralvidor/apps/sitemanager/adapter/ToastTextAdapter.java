/*
 * Supplies the rows of a ToastWindow list. Each string in the data source becomes a centered 16sp
 * text row, and the row whose position equals the selected index gets a highlighted background.
 * Tapping a row makes it the selected one, redraws the list, and passes the string, its position
 * and the tapped view to the listener. Call setItems before setSelected, because setSelected
 * checks its index against the current item count.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.widget.ToastWindow;

import java.util.ArrayList;
import java.util.List;

public class ToastTextAdapter extends BaseAdapter{
    public ToastTextAdapter(Context context, ToastWindow.OnItemClickListener onItemClickListener, int width, int height){
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnItemClickListener = onItemClickListener;
        mItemWidth = width;
        mItemHeight = height;
    }

    /**
     * 设置选中项
     */
    public void setSelected(int index) {
        // Rejects any index outside 0..getCount()-1; with an empty list every index throws, so
        // setSelected(0) on zero items fails.
        if (index >= getCount() || index < 0){
            throw new IllegalArgumentException();
        }
        // Only stores the index; the highlight moves only after notifyDataSetChanged triggers a
        // redraw, as the click handler does.
        mSelected = index;
    }
    
    /**
     * 设置数据源
     *
     */
    public void setItems(List<String> items){
    	// Keeps the caller's list reference, so later changes to that list appear at the next
    	// redraw.
    	this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * 为每一个数据设置row View
     *
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so an unselected row
        // always starts from the layout's own background.
        View v = mInflater.inflate(R.layout.toast_item_txt, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_toast_item);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        v.setLayoutParams(params);
        textView.setTextSize(16);
        textView.setText(mItems.get(position));
        textView.setGravity(Gravity.CENTER);
        // mSelected starts at 0, so with three items and no selection made, the first row is
        // highlighted.
        if (position == mSelected && mSelected < getCount() && mSelected >= 0){
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.text_edit_item_selected));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own position is always in range here; the redraw that follows moves
                // the highlight before the listener runs.
                setSelected(position);
                notifyDataSetChanged();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(ToastTextAdapter.this.getItem(position), position, v);
                }
            }
        });
        return v;
    }

    List<String> mItems = new ArrayList<>();
    int mSelected;

    Context mContext;
    LayoutInflater mInflater;
    ToastWindow.OnItemClickListener mOnItemClickListener;
    int mItemWidth;
    int mItemHeight;
}
