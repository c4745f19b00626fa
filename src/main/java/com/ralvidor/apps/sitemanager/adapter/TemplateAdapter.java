/*
 * Shows site templates as a preview image with the template name. Rows are bound through the
 * overridable data2View, which loads the preview URL with Picasso. The adapter works on the
 * caller's list itself, and addAll appends to it.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.widget.SquareImageView;
import com.sohu.sdk.models.Template;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
    Context mContext;
    List<Template> mTemplates;
    LayoutInflater mInflater;

    public TemplateAdapter(Context context, List<Template> templates) {
        mContext = context;
        this.mTemplates = templates;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the existing templates rather than replacing them. It does not notify, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void addAll(List<Template> sites) {
        mTemplates.addAll(sites);
    }

    @Override
    public int getCount() {
        return mTemplates.size();
    }

    @Override
    public Template getItem(int position) {
        return mTemplates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TemplateViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.site_template_item, null);
            vh = new TemplateViewHolder();

            vh.mrivImage = (SquareImageView) convertView.findViewById(R.id.riv_template_image);
            vh.mtvTitle = (TextView) convertView.findViewById(R.id.tv_template_title);
            convertView.setTag(vh);
        }
        else {
            vh = (TemplateViewHolder)convertView.getTag();
        }

        // Binding goes through data2View so a subclass can change how a template is shown while
        // reusing the holder logic above.
        data2View(position, vh);
        return convertView;
    }

    /**
     * 将数据设置到view上, 主要是图片和文字设置, 子类override表示不同
     */
    protected void data2View(int position, TemplateViewHolder viewHolder) {
        Template template = mTemplates.get(position);

        viewHolder.mtvTitle.setText(template.templateName);
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled row ends
        // up showing only the latest template's preview.
        Picasso.with(mContext).load(template.previewPicUrl).into(viewHolder.mrivImage);
    }

    private class TemplateViewHolder {
        SquareImageView mrivImage;
        TextView mtvTitle;

    }
}
