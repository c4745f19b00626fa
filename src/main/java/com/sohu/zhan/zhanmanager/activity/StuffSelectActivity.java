/*
 * Lets the user pick items from a site's material library in a paged, endless-scroll list and
 * returns the picks to the caller. onCreate reads the site id, adds an animated loading footer,
 * and requests page 1. Each page of up to 20 items is appended to mStuffList, which is shared with
 * the adapter. Scrolling until the footer is the last visible row while the list is idle requests
 * the next page. Tapping a row toggles a checkbox and the item's selected flag, and the action-bar
 * OK button returns every selected item as a Parcelable list with RESULT_OK.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.StuffListAdapter;
import com.sohu.zhan.zhanmanager.json.StuffListJsonUtils;
import com.sohu.zhan.zhanmanager.model.StuffListBean;
import com.sohu.zhan.zhanmanager.network.StuffListNetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StuffSelectActivity extends ActionBarActivity {
	/** LOG tag */
	@SuppressWarnings("unused")
	private static final String TAG = StuffSelectActivity.class.getSimpleName();

	/**
	 * Intent extra key for the site id the caller must supply; its value is sent with every page
	 * request.
	 */
	public static final String SITE_ID = "site_id";
	/**
	 * Result extra key for the ArrayList of selected StuffListBean items.
	 */
	public static final String SELECT_RESULT = "select_result";

	/**
	 * Page size; a response with fewer items than this is taken as the last page.
	 */
	private static final int PERPAGE = 20;
	private static final int PAGE_STEP = 1;

	private ActionBar mAactionBar;
	private ListView mStuffListView;
	private StuffListAdapter mStuffListAdapter;

	/**
	 * The adapter's data source; each page request only appends to it, so items keep their order
	 * by page.
	 */
	private ArrayList<StuffListBean> mStuffList = new ArrayList<StuffListBean>();

	/** 添加FOOT 视图,用来显示正在加载更多的视图 */
	private AnimationDrawable mListFooterAnim;
	private View mListFooterView;

	/** 当前页码 */
	private int mPageIndex = 0;

	/** 当前site号 */
	private String mSiteId;

	/** 记录最后一个显示item */
	private int mVisibleLastIndex;

	/** Whether a page request is in flight. */
	private boolean mLoading = false;

	/** listview item 点击事件 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's holder comes from the view tag, and the bean from the checkbox tag. The
			// bean's flag is what counts and what is returned, and the checkbox only displays it.
			StuffListAdapter.StuffListItemViewHolder stuffListItemViewHolder = (StuffListAdapter.StuffListItemViewHolder) view
					.getTag();
			if (stuffListItemViewHolder == null)
				return;
			StuffListBean stuffListBean = (StuffListBean) stuffListItemViewHolder.mStuffCheckbox
					.getTag();
			stuffListItemViewHolder.mStuffCheckbox
					.setChecked(!stuffListItemViewHolder.mStuffCheckbox
							.isChecked());
			stuffListBean.setmSelected(stuffListItemViewHolder.mStuffCheckbox
					.isChecked());

			// Recounts over the whole list on every tap. With a count of 0 the subtitle is cleared
			// instead of showing a count.
			int count = getSelectCount();
			if (count > 0)
				mAactionBar.setSubtitle(String.format(getResources()
						.getString(R.string.stuff_title_selected), count));
			else
				mAactionBar.setSubtitle(null);
		}
	};

	/** 滑动监听 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: with 20 items the footer sits at position 20, so lastIndex is 20. If 12 is
			// the first visible row and 9 rows are visible, mVisibleLastIndex = 12 + 9 - 1 = 20
			// and the next page loads.
			int itemsLastIndex = mStuffListAdapter.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1; // 加上底部的footView
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& mVisibleLastIndex == lastIndex && !mLoading) {
				mPageIndex = mPageIndex + PAGE_STEP;
				getStuffList(mSiteId, mPageIndex);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stuffselect);

		// The site id is read from the intent, which is kept across recreation.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			mSiteId = intent.getStringExtra(SITE_ID);
		} else {
			mSiteId = getIntent().getStringExtra(SITE_ID);
		}

		mAactionBar = getSupportActionBar();
		mAactionBar.setTitle("素材库选择");

		mListFooterView = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		mListFooterAnim = (AnimationDrawable) ((ImageView) mListFooterView
				.findViewById(R.id.list_footer_animation)).getDrawable();
		// The footer animation runs from the start because the first page is requested at the end
		// of onCreate.
		mListFooterAnim.start();

		mStuffListView = (ListView) findViewById(R.id.stuffselect_listview);
		// The footer is added before setAdapter, which a ListView requires on older Android
		// versions.
		mStuffListView.addFooterView(mListFooterView);
		mStuffListView.setOnScrollListener(mOnScrollListener);
		mStuffListAdapter = new StuffListAdapter(this, mStuffList);
		mStuffListView.setAdapter(mStuffListAdapter);
		mStuffListView.setOnItemClickListener(mOnItemClickListener);

		// Pages are 1-based: mPageIndex goes from 0 to 1 before the first request.
		mPageIndex++;
		getStuffList(mSiteId, mPageIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_stuffselect_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_stuffselect_ok:
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra(
					StuffSelectActivity.SELECT_RESULT, getSelectList());
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private int getSelectCount() {
		int selectCount = 0;
		for (StuffListBean stuffListBean : mStuffList) {
			if (stuffListBean.ismSelected())
				selectCount++;
		}
		return selectCount;
	}
	
	private ArrayList<StuffListBean> getSelectList() {
		ArrayList<StuffListBean> stuffs = new ArrayList<StuffListBean>();
		for (StuffListBean stuffListBean : mStuffList) {
			if (stuffListBean.ismSelected()){
				stuffs.add(stuffListBean);
			}
		}
		return stuffs;
	}

	private void getStuffList(String site_id, int page) {
		mLoading = true;
		StuffListNetworkUtils.getStuffList(site_id, page, PERPAGE,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mLoading = false;

						try {
							ArrayList<StuffListBean> stuffList_temp = (ArrayList<StuffListBean>) StuffListJsonUtils
									.parseArray(
											response.getJSONObject("data")
													.getString("img_list"),
											StuffListBean.class);
							// Example: 45 items in total gives pages of 20, 20 and 5. The third
							// page has fewer than 20 items, so the footer is removed after it is
							// appended.
							mStuffList.addAll(stuffList_temp);
							mStuffListAdapter.notifyDataSetChanged();
							if (stuffList_temp.size() < PERPAGE) {// 如果加载完了数据,则移除footer
								mListFooterAnim.stop();
								mStuffListView.removeFooterView(mListFooterView);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Checking the footer count keeps a failure that comes after the last
							// page from removing the footer a second time.
							if (mStuffListView.getFooterViewsCount() != 0) {
								mListFooterAnim.stop();
								mStuffListView.removeFooterView(mListFooterView);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						mLoading = false;
						String error_msg = StuffSelectActivity.this
								.getString(R.string.network_error_msg);
						Toast.makeText(StuffSelectActivity.this, error_msg,
								Toast.LENGTH_SHORT).show();

						// Failure only hides the footer, so after a failed page no more pages are
						// requested while this screen is open.
						if (mStuffListView.getFooterViewsCount() != 0) {
							mListFooterAnim.stop();
							mStuffListView.removeFooterView(mListFooterView);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing without setResult leaves the caller with RESULT_CANCELED and no selection.
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
