/*
 * Lists a site's pages by title, colours the current page differently and gives each row an edit
 * icon. setCurItem moves the highlight and refreshes the list. The edit icon opens a page-name
 * editor for its row. The context must be a SiteEditActivity, because the click handler casts it
 * to start the editor for a result.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.PageNameEditActivity;
import com.ralvidor.apps.sitemanager.activity.SiteEditActivity;
import com.sohu.sdk.models.Page;

import java.util.ArrayList;
import java.util.List;

public class PageManageListAdapter extends BaseAdapter {

	List<Page> mPages = new ArrayList<Page>();
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Index of the highlighted page; it starts at the first page.
	 */
	int mCurItem;

	public PageManageListAdapter(Context context, List<Page> pages) {
		mContext = context;
		mPages = pages;
		mInflater = LayoutInflater.from(context);
		mCurItem = 0;
		mInflater = LayoutInflater.from(context);
	}

	public void setCurItem(int position) {
		// Accepts values from 0 through getCount. A value equal to getCount passes the check but
		// matches no row, so nothing is highlighted.
		if (position > getCount()) {
			throw new IllegalMonitorStateException("out of bounds");
		}
		mCurItem = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Page getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static public class ViewHolder {
		public TextView tvPageName;
		public boolean selected;
		View rlPage;
		ImageView ivEdit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Page page = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.page_manage_list_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.rlPage = convertView.findViewById(R.id.rl_page);
			holder.tvPageName = (TextView) convertView
					.findViewById(R.id.tv_page_name);
			holder.ivEdit = (ImageView) convertView
					.findViewById(R.id.iv_page_edit);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tvPageName.setText(page.pageTitle);
		holder.tvPageName.setTextColor(0xff000000);
		// Both branches set a colour, so a recycled row never keeps another page's highlight.
		if (mCurItem == position) {
			holder.tvPageName.setTextColor(mContext.getResources().getColor(
					R.color.primary_bgcolor));
		} else {
			holder.tvPageName.setTextColor(mContext.getResources().getColor(
					R.color.text_status));
		}
		// A new listener is set on every bind so it captures this row's page and position, not
		// those of the row the view was first inflated for.
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toPageName = new Intent(mContext,
						PageNameEditActivity.class);
				toPageName
						.putExtra("page_name_origin", page.pageTitle);
				// The editor gets the current title and the row position. Its result returns to
				// that activity's onActivityResult under request code 18.
				toPageName.putExtra("page_name_position", position);
				((SiteEditActivity) mContext).startActivityForResult(
						toPageName,
						18);
			}
		});

		return convertView;
	}

}
