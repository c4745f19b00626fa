/*
 * Shows text-alignment choices in a ToastWindow as icons, using ToastTextAdapter's item list,
 * selection index and click listener. Each item string chooses an icon, and the selected item gets
 * a highlighted background. A click records the selection, refreshes the row, then reports to the
 * listener.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.widget.ToastWindow;

public class ToastImageAdapter extends ToastTextAdapter {
    Context mContext;
    public ToastImageAdapter(Context context, ToastWindow.OnItemClickListener listener, int width, int height) {
        super(context, listener, width, height);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view per call means no icon, background or listener carries over from another
        // position.
        View view = mInflater.inflate(R.layout.toast_item_image, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        // Only the strings left, right and center get an icon; any other item leaves the image
        // view empty.
        if(mItems.get(position).equals("left")){
            imageView.setImageResource(R.drawable.text_edit_align_left);
        }
        if(mItems.get(position).equals("right")){
            imageView.setImageResource(R.drawable.text_edit_align_right);
        }
        if(mItems.get(position).equals("center")){
            imageView.setImageResource(R.drawable.text_edit_align_center);
        }

        // The bounds checks keep an out-of-range selection from highlighting any item.
        if (position == mSelected && mSelected < getCount() && mSelected >= 0) {
            imageView.setBackground(mContext.getResources().getDrawable(R.drawable.text_edit_item_selected));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and the icons are redrawn before the listener hears of
                // the click.
                setSelected(position);
                ToastImageAdapter.this.notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getItem(position),position,v);
                }
            }
        });
        return view;
    }
}
