/*
 * Binds UploadImage records into ListView rows that show a local thumbnail, title, size in KB, a
 * status label, a progress bar and a selection checkbox. getView reuses recycled rows through an
 * UploadImageItemViewHolder kept as the view's tag, then fills the fields every row shares. It
 * then switches on the item's numeric status and calls one of five helpers. Each helper sets the
 * label text and color, progress, secondary progress and checkbox visibility. The helpers change
 * only the holder passed to them, and mContext supplies both the font and the status colors.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.ZhanBitmapDisplay;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.util.concurrent.CopyOnWriteArrayList;

public class UploadManagerAdapter extends BaseAdapter {
    private static final String TAG = UploadManagerAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference from the caller; getCount and getItem read it directly, so changes appear
     * after notifyDataSetChanged.
     */
    private CopyOnWriteArrayList<UploadImage> mUploadImageList;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_holder)
            .showImageForEmptyUri(R.drawable.image_holder)
            .showImageOnFail(R.drawable.image_holder).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true)
            .displayer(new ZhanBitmapDisplay())
            .build();
    public UploadManagerAdapter(Context context,CopyOnWriteArrayList<UploadImage> uploadImageList){
        this.mContext = context;
        this.mUploadImageList = uploadImageList;
        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * Caches the six child views found once per inflated row; getView stores it as the row's tag
     * and reads it back for recycled rows.
     */
    public static final class UploadImageItemViewHolder{
        public ImageView mLogo;
        public TextView mStatus;
        public TextView mSize;
        public TextView mTitle;
        public ProgressBar mProgress;
        public CheckBox mSelected;
    }

    @Override
    public int getCount() {
        return mUploadImageList.size();
    }

    @Override
    public UploadImage getItem(int position) {
        return mUploadImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadImageItemViewHolder viewHolder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.listview_item_uploadmanager,parent,false);
            viewHolder = new UploadImageItemViewHolder();
            viewHolder.mLogo = (ImageView)convertView.findViewById(R.id.uploadmanager_logo);
            viewHolder.mTitle = (TextView)convertView.findViewById(R.id.uploadmanager_title);
            viewHolder.mStatus = (TextView)convertView.findViewById(R.id.uploadmanager_status);
            viewHolder.mSize = (TextView)convertView.findViewById(R.id.uploadmanager_size);
            viewHolder.mProgress = (ProgressBar)convertView.findViewById(R.id.uploadmanager_progress);
            viewHolder.mSelected = (CheckBox)convertView.findViewById(R.id.uploadmanager_select);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (UploadImageItemViewHolder)convertView.getTag();
        }

        imageLoader.displayImage("file://"+getItem(position).getUri(), viewHolder.mLogo, options);
        viewHolder.mTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        viewHolder.mStatus.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        viewHolder.mSize.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        viewHolder.mTitle.setText(getItem(position).getTitle());

        // Bytes are divided by 1024; with an integer size, 3000 shows as "2 KB".
        viewHolder.mSize.setText(getItem(position).getSize() / 1024 + " KB");

        // Only statuses 20, 30 and 40 set the checked state from the item. For 10 and 50 the
        // checkbox is hidden and keeps whatever state the recycled row had. Any other value leaves
        // label, progress and checkbox exactly as the recycled row left them.
        switch (getItem(position).getStatus()) {
            case 10: // succeeded
                statusSuccess(viewHolder);
                break;

            case 20: // failed
                statusFailure(viewHolder);
                viewHolder.mSelected.setChecked(getItem(position).ismSelected());
                break;

            case 30: // waiting
                statusWait(viewHolder);
                viewHolder.mSelected.setChecked(getItem(position).ismSelected());
                break;

            case 40: // paused
                statusPause(viewHolder);
                viewHolder.mSelected.setChecked(getItem(position).ismSelected());
                break;

            case 50: // uploading
                statusUploading(viewHolder);
                // statusUploading clears only the secondary progress, so the item's own progress
                // must be applied after it.
                viewHolder.mProgress.setProgress(getItem(position).getmProgress());
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Success fills the primary bar to 100, clears the secondary bar and hides the checkbox, so
     * finished rows cannot be ticked.
     */
    private void statusSuccess(UploadImageItemViewHolder viewHolder) {
        viewHolder.mStatus.setText("上传成功");
        viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.upload_status_normal));
        viewHolder.mProgress.setProgress(100);
        viewHolder.mProgress.setSecondaryProgress(0);
        viewHolder.mSelected.setVisibility(View.INVISIBLE);
    }

    /**
     * Failure empties the primary progress and fills the secondary progress to 100, so the whole
     * bar shows the secondary layer. The label takes the failure color, and the checkbox stays
     * visible for selection.
     */
    private void statusFailure(UploadImageItemViewHolder viewHolder) {
        viewHolder.mStatus.setText("上传失败");
        viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.upload_status_failure));
        viewHolder.mProgress.setProgress(0);
        viewHolder.mProgress.setSecondaryProgress(100);
        viewHolder.mSelected.setVisibility(View.VISIBLE);
    }

    /**
     * Waiting and paused rows differ only in label text: empty bar, normal color and a visible
     * checkbox.
     */
    private void statusWait(UploadImageItemViewHolder viewHolder) {
        viewHolder.mStatus.setText("等待上传");
        viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.upload_status_normal));
        viewHolder.mProgress.setProgress(0);
        viewHolder.mProgress.setSecondaryProgress(0);
        viewHolder.mSelected.setVisibility(View.VISIBLE);
    }

    private void statusPause(UploadImageItemViewHolder viewHolder) {
        viewHolder.mStatus.setText("暂停上传");
        viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.upload_status_normal));
        viewHolder.mProgress.setProgress(0);
        viewHolder.mProgress.setSecondaryProgress(0);
        viewHolder.mSelected.setVisibility(View.VISIBLE);
    }

    /**
     * Uploading hides the checkbox as success does, but leaves the primary progress for getView to
     * set from the item.
     */
    private void statusUploading(UploadImageItemViewHolder viewHolder) {
        viewHolder.mStatus.setText("上传中...");
        viewHolder.mStatus.setTextColor(mContext.getResources().getColor(R.color.upload_status_normal));
        viewHolder.mProgress.setSecondaryProgress(0);
        viewHolder.mSelected.setVisibility(View.INVISIBLE);
    }
}
