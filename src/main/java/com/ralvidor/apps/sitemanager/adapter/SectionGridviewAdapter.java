/*
 * Supplies a fixed grid of three section tiles, each with a title and an icon. The sections are
 * built once in the constructor and never change. getView binds only each section's title and
 * icon.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.model.Section;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SectionGridviewAdapter extends BaseAdapter {

	List<Section> mSections = new ArrayList<Section>();
	Context mContext;
	LayoutInflater mInflater;

	public SectionGridviewAdapter(Context context, String site_id) {
		mContext = context;
		mSections = new ArrayList<Section>();
		mInflater = LayoutInflater.from(context);
		init(site_id);
	}

	/**
	 * Two sections point at paths under a server base read from the app.server system property,
	 * which falls back to a built-in default when unset; the third section has no URL.
	 */
	private void init(String siteId) {
		Section sectionCrm = new Section("快客通", R.drawable.section_crm,
				System.getProperty("app.server", "http://www.sitehub.example") + "/pm/crm2/crm-mng/mobile-mng-index", true);
		Section sectionPost = new Section("文章", R.drawable.section_article,
				System.getProperty("app.server", "http://www.sitehub.example") + "/post-manage/", false);
		Section sectionClub = new Section("社区", R.drawable.section_club, null, true);

		// Insertion order sets grid position, so the first section created is at position 0.
		mSections.add(sectionCrm);
		mSections.add(sectionPost);
		mSections.add(sectionClub);
	}

	@Override
	public int getCount() {
		return mSections.size();
	}

	@Override
	public Section getItem(int position) {
		return mSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Section section = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_section, null);

			ViewHolder vh = new ViewHolder();
			vh.llSectionItem = (LinearLayout) convertView
					.findViewById(R.id.ll_section_item);
			vh.ivSectionItem = (ImageView) convertView
					.findViewById(R.id.iv_section_item);
			vh.tvSectionItem = (TextView) convertView
					.findViewById(R.id.tv_section_item);
			convertView.setTag(vh);
		}

		// The height is reset on every bind, whether the view is new or recycled, to 100dp at full
		// column width. AbsListView.LayoutParams is the type a grid's children take.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(
						mContext, 100)));
		ViewHolder vh = (ViewHolder) convertView.getTag();

		vh.tvSectionItem.setText(section.title);
		vh.ivSectionItem.setImageResource(section.logo);
		return convertView;
	}

	private class ViewHolder {
		LinearLayout llSectionItem;
		ImageView ivSectionItem;
		TextView tvSectionItem;
	}

}
