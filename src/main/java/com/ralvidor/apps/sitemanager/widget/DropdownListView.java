/*
 * Vertical dropdown made of a header row and a ListView below it. Clicking the header shows the
 * selected page title and an indicator arrow, and the list slides open or closed. A
 * LinkListBaseAdapter holds the page list and the current selection. Most read methods cast the
 * list's adapter to that type, so setAdapter must run before selectPosition, refresh,
 * updateHeaderTitle, getSelection or getSelectItem. The list's visibility is the only open/closed
 * state, and toggle reads it.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.adapter.LinkListBaseAdapter;
import com.sohu.sdk.models.Page;
import com.sohu.zhan.zhanmanager.R;

public class DropdownListView extends LinearLayout {
	ListView listView;
	LinearLayout headerContainer;
	
	LayoutInflater inflater;
	Context context;
	View headerView;
	
	TextView selectedItemView;
	ImageView indicatorView;
	
	static final int layoutRes = R.layout.link_editor;

	public DropdownListView(Context context) {
		// Passes null attributes to the two-argument constructor, which does all setup.
		this(context, null);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The inflater must exist before initViews, because initViews inflates the header layout
		// with it.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews(context);
	}

	/** 初始化控件 */
	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		
		headerContainer = new LinearLayout(context);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		
		listView = new ListView(context);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setDivider(null);
		// The list starts GONE, so the widget opens collapsed and the first toggle expands it.
		listView.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams headerParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Height MATCH_PARENT with weight 1 lets the list take the space left below the
		// wrap-content header.
		LinearLayout.LayoutParams listParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		
		addView(headerContainer, headerParams);
		addView(listView, listParams);

		headerView = inflater.inflate(R.layout.header_drop_list, null);
		selectedItemView = (TextView) headerView.findViewById(R.id.tv_selected_item);
		indicatorView = (ImageView) headerView.findViewById(R.id.iv_drop_indicator);
		// Header clicks go to a HeaderClickListener that holds a reference to this view.
		headerView.setOnClickListener(new HeaderClickListener(DropdownListView.this));
		setHeaderView(headerView);
	}

	/** 为列表设置item点击事件 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public LinkListBaseAdapter getAdapter() {
		// Returns null when no adapter is set. The cast fails for any adapter that is not a
		// LinkListBaseAdapter.
		return (LinkListBaseAdapter)this.listView.getAdapter();
	}
	
	public void setAdapter(LinkListBaseAdapter adapter) {
		// A null adapter is rejected here, so the other methods can count on a non-null adapter
		// once this has run.
		if(adapter == null) {
			throw new IllegalArgumentException("adapter can not be null");
		}
		this.listView.setAdapter(adapter);
	}
	
	/**
	 * Only changes the adapter's selection. Call refresh afterwards to redraw the list and the
	 * header title.
	 */
	public void selectPosition(int position) {
		((LinkListBaseAdapter)this.listView.getAdapter()).select(position);
	}
	
	public void refresh() {
		// Needs an adapter already set; with none, the next line dereferences null.
		LinkListBaseAdapter adapter = getAdapter();
		adapter.notifyDataSetChanged();
		updateHeaderTitle();
	}
	
	public void updateHeaderTitle() {
		Page page = getAdapter().getSelectItem();
		// The header falls back to the hint string when nothing is selected or the selected page
		// has no title.
		if(page != null && page.pageTitle != null) {
			setHeaderTitle(page.pageTitle);
		} else {
			setHeaderTitle(context.getResources().getString(R.string.drowp_down_select_hint));
		}
	}
	
	public void setHeaderTitle(String title) {
		// A null title leaves the current header text unchanged.
		if(title != null) {
			selectedItemView.setText(title);
		}
	}

	public int getSelection() {
		LinkListBaseAdapter adapter = (LinkListBaseAdapter) listView.getAdapter();
		// Fails with a clear message instead of a NullPointerException when setAdapter has not run
		// yet.
		if (adapter == null) {
			throw new IllegalStateException("adapter must be set before call getSelection");
		}
		return adapter.getSelection();
	}

	public Page getSelectItem() {
		LinkListBaseAdapter adapter = (LinkListBaseAdapter) listView.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("adapter must be set before call getSelectItem");
		}
		return adapter.getSelectItem();
	}

	private void setHeaderView(View headerView) {
		if (headerContainer != null) {
			headerContainer.addView(headerView);
		}
	}
	
	private void removeHeaderView() {
		if(headerView != null && headerContainer != null) {
			headerContainer.removeView(headerView);
		}
	}

	/** 关闭或打开列表 */
	public void toggle() {
		// Only the list's visibility decides the direction, so expand and collapse must keep it
		// accurate.
		if (listView.getVisibility() == VISIBLE) {
			collapse();
		} else {
			expand();
		}
	}

	/** 展开列表 */
	public void expand() {
		Animation aniOut = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
		// The slide-in starts before the list becomes VISIBLE, and both happen in the same call.
		listView.startAnimation(aniOut);
		indicatorView.setImageResource(R.drawable.push_up);
		listView.setVisibility(VISIBLE);
	}

	/** 关闭列表 */
	public void collapse() {
		// Unlike expand, this method never sets the list GONE itself. Any hiding must come from
		// the CollapseAnimationListener, and until then toggle still sees the list as visible.
		Animation aniIn = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_top);
		listView.startAnimation(aniIn);
		indicatorView.setImageResource(R.drawable.drop_down);
		aniIn.setAnimationListener(new CollapseAnimationListener(DropdownListView.this));
	}

}
