/*
 * Shows one site's management screen: a header with logo, name, publish and verification badges
 * and balance, a three-column grid of management entries, and a list of daily traffic rows. The
 * site arrives as a parcel in the launching intent, and the balance call, stats fetch, cache key
 * and web links all use its id. Grid entries and row labels come from raw JSON resources. Stats
 * rows come from a per-site cache or from a background task that fills the same list object the
 * adapter holds and then notifies it. Pull-to-refresh reruns that task, which also stops the
 * spinner.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.AppStat;
import com.sohu.sdk.models.CommonStat;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.SiteStat;
import com.sohu.sdk.services.StatService;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.base.BaseSessionActivity;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.CommonAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.MultiItemTypeAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;
import com.sohu.zhan.zhanmanager.entity.DataInnerItem;
import com.sohu.zhan.zhanmanager.entity.DataListCache;
import com.sohu.zhan.zhanmanager.entity.ManagerItem;
import com.sohu.zhan.zhanmanager.utils.ACache;
import com.sohu.zhan.zhanmanager.utils.DateUtil;
import com.sohu.zhan.zhanmanager.utils.LogUtil;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.sohu.zhan.zhanmanager.utils.StreamUtil;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SiteManagerActivity extends BaseSessionActivity {
	private static final String TAG = "SiteManagerActivity";

	private LinearLayout llSitePreview;
	private RoundedImageView ivSiteLogo;
	private SwipeRefreshLayout refreshLayout;

	private TextView tvSiteTitle;
	private TextView tvSiteUrl;
	private TextView tvSiteId;
	private TextView tvBalance;
	private TextView tvTodayConsumption;
	private TextView tvVerificationStatus;

	private RecyclerView rvData;
	private RecyclerView rvManagerGrid;

	private Gson mGson;
	private Site mSite;
	private List<ManagerItem> managerList;

	private DataPresentationAdapter mDataAdapter;
	private ArrayList<CommonStat> mDataList;

	@Override
	protected void onSession(Bundle savedInstanceState) {
		setContentView(R.layout.activity_site_manager);
		getToolBar().setTitle(R.string.site_manager);
		initView();
		initData();
	}

	private void initView() {
		llSitePreview = (LinearLayout) findViewById(R.id.ll_site_preview);
		ivSiteLogo = (RoundedImageView) findViewById(R.id.iv_site_logo);
		tvSiteTitle = (TextView) findViewById(R.id.tv_site_title);
		tvSiteUrl = (TextView) findViewById(R.id.tv_site_url);
		tvSiteId = (TextView) findViewById(R.id.tv_site_id);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		tvTodayConsumption = (TextView) findViewById(R.id.tv_today_consumption);
		tvVerificationStatus = (TextView) findViewById(R.id.tv_verify_status);

		rvManagerGrid = (RecyclerView) findViewById(R.id.rvType);
		// Neither list scrolls on its own, so every grid cell and stats row is laid out in full
		// height.
		rvManagerGrid.setLayoutManager(new GridLayoutManager(this, 3) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		rvManagerGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);

		rvData = (RecyclerView) findViewById(R.id.rvData);
		rvData.setLayoutManager(new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		rvData.setOverScrollMode(View.OVER_SCROLL_NEVER);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		// A refresh always refetches and skips the cache; the task's onPostExecute clears the
		// spinner.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new DataPresentationTask(new WeakReference<SiteManagerActivity>(SiteManagerActivity.this)).execute();
			}
		});
	}

	private void initData() {
		mGson = new Gson();

		initSiteInfo();
		initManagerGrid();
		initDataPresentation();
	}


	private void initManagerGrid() {
		String managerJson = StreamUtil.getRaw(this, R.raw.site_manager);
		// Each entry supplies a title, a drawable name for the icon (resolved by name at bind
		// time) and a url that clickItemProxy interprets.
		managerList = mGson.fromJson(managerJson, new TypeToken<ArrayList<ManagerItem>>(){}.getType());
		CommonAdapter<ManagerItem> adapter = new CommonAdapter<ManagerItem>(this, R.layout.item_type_grid, managerList) {

			@Override
			protected void convert(ViewHolder holder, final ManagerItem o, int position) {
				holder.setText(R.id.tv_type, o.title);
				holder.setImageResource(R.id.iv_type, getResources().getIdentifier((o.icon), "drawable", getPackageName()));
				(holder.getConvertView().findViewById(R.id.iv_type)).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()){
							case MotionEvent.ACTION_DOWN:
								v.setAlpha(0.5f);
								break;
							case MotionEvent.ACTION_UP:
								v.setAlpha(1f);
								String temp = o.url;
								clickItemProxy(temp);
								break;
							case MotionEvent.ACTION_CANCEL:
								v.setAlpha(1f);
								break;
						}
						return true;
					}
				});
			}
		};
		rvManagerGrid.setAdapter(adapter);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				String temp = managerList.get(position).url;
				clickItemProxy(temp);
			}
		});
	}

	private void clickItemProxy(String url) {
		if ("data".equals(url)) {
			// The "data" entry opens the detail screen with the whole stats list and no starting
			// position, unlike a stats-row tap, which passes its index.
			if (mDataList.size() >= 0) {
				Intent intent = new Intent(mContext, DataDetailActivity.class);
				intent.putExtra("extra_key_data_list", Parcels.wrap(mDataList));
				intent.putExtra("extra_key_activity_title", mSite.siteName);
				startActivity(intent);
			}
		} else {
			// The grid item's path starts from the host setting; its {site_id} placeholder is
			// replaced with the current site id.
			WebActivity.open(mContext, System.getProperty("app.server", "http://www.ralvidor.com") + url.replace("{site_id}", mSite.siteId));
		}
	}

	private void initSiteInfo() {
		Intent intent = getIntent();
		// mSite is read from here for the life of the screen, so this extra must be present.
		Parcelable p = intent.getParcelableExtra("extra_key_site_info");
		mSite = Parcels.unwrap(p);

		int bgId = R.color.white;
		int textId = R.color.white;
		String s = null;
		// Status 0 or 3 shows a red-style badge, and 1 shows the in-review style. Status 2, or
		// type 3 under status 0, hides the badge. Any other status leaves it visible with the
		// white defaults and no text.
		switch (mSite.verifyStatus){
			case 0:
				if (mSite.verifyType == 3) {
					tvVerificationStatus.setVisibility(View.GONE);
				} else {
					int timeLeft = mSite.timeLeft;
					if (timeLeft == 0) {
						bgId = R.color.no_auth_bg;
						textId = R.color.no_auth_text_color;
						s = getString(R.string.no_authed);
					} else {
						// Integer division floors first, then one is added: timeLeft 3600 gives 1
						// day, 90000 gives 2, and exactly 86400 also gives 2.
						int day = timeLeft / 86400 + 1;
						bgId = R.color.authing_bg;
						textId = R.color.authing_text_color;
						s = getString(R.string.probation_period, day);
					}
				}
				break;
			case 1:
				bgId = R.color.authing_bg;
				textId = R.color.authing_text_color;
				s = getString(R.string.authing);
				break;
			case 2:
				tvVerificationStatus.setVisibility(View.GONE);

				break;
			case 3:
				bgId = R.color.no_auth_bg;
				textId = R.color.no_auth_text_color;
				s = getString(R.string.auth_fail);
				break;
		}

		tvVerificationStatus.setBackgroundResource(bgId);
		tvVerificationStatus.setTextColor(getResources().getColor(textId));
		tvVerificationStatus.setText(s);

		Drawable publishDrawable = null;
		Drawable authDrawable = null;

		if (mSite.isPublished) {
			publishDrawable = getDrawableById(R.drawable.ic_yifabu);
		} else {
			publishDrawable = getDrawableById(R.drawable.ic_weifabu);
		}

		// Type 3 always takes its own badge. Under status 2, only types 1 and 2 get an icon, so
		// authDrawable can stay null, which the check below handles.
		if (mSite.verifyType == 3) {
			authDrawable = getDrawableById(R.drawable.ic_baimingdan);
		} else {
			if (mSite.verifyStatus == 2) {
				if (mSite.verifyType == 1) {
					authDrawable = getDrawableById(R.drawable.ic_geren);
				}else if (mSite.verifyType == 2) {
					authDrawable = getDrawableById(R.drawable.ic_qiye);
				}
			} else {
				if (mSite.verifyStatus == 1) {
					authDrawable = getDrawableById(R.drawable.ic_shenhezhong);
				} else {
					authDrawable = getDrawableById(R.drawable.ic_weirenzheng);
				}

			}
		}
		if (authDrawable != null) {
			// setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
			// intrinsic minimum first.
			authDrawable.setBounds(0, 0, authDrawable.getMinimumWidth(), authDrawable.getMinimumHeight());
		}
		publishDrawable.setBounds(0, 0, publishDrawable.getMinimumWidth(), publishDrawable.getMinimumHeight());
		tvSiteTitle.setCompoundDrawables(publishDrawable, null, authDrawable, null);

		tvSiteTitle.setText(mSite.siteName);
		tvSiteId.setText("Site ID: " + mSite.siteId);
		String url = mSite.siteUrl;
		if (TextUtils.isEmpty(url)) {
			url = "未设置";
		}
		tvSiteUrl.setText("地址: " + url);

		// The body is parsed as a JSON object keyed by the site id, holding "balance" and "kb".
		// Both are shown with one decimal, for example 12.34 becomes "12.3". The body must be a
		// TypedByteArray for the cast to hold.
		RalviDor.getInstance().getApiClient().getSiteService().getSiteBalance(mSite.siteId, new Callback<Response>() {
			@Override
			public void success(Result<Response> result) {
				try {
					String re = new String(((TypedByteArray) (result.data.getBody())).getBytes());
					JSONObject root = new JSONObject(re);
					JSONObject json = root.getJSONObject(mSite.siteId);
					double balance = json.getDouble("balance");
					double kb = json.getDouble("kb");

					DecimalFormat df = new DecimalFormat("0.0");
					String balanceStr = "<p>站点余额: <font color='#3C9BF5'>" + df.format(balance) + "</font></p>";
					tvBalance.setText(Html.fromHtml(balanceStr));
					String consume = "<p>今日消耗: <font color='#3C9BF5'>" + df.format(kb) + "</font></p>";
					tvTodayConsumption.setText(Html.fromHtml(consume));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RalviDorException exception) {

			}
		});

		Glide.with(this)
				.load(mSite.logoUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.place_holder_logo)
				.into(ivSiteLogo);

		llSitePreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a preview of the site in the in-app browser, built from the same host
				// setting as the grid links.
				WebActivity.open(mContext, System.getProperty("app.server", "http://www.ralvidor.com") + "/preview/?site_id=" + mSite.siteId + "&from=site-list#mobile_view");
			}
		});
	}

	private void initDataPresentation() {
		mDataList = new ArrayList<>();
		// The adapter keeps this exact list, so the task and the cache path fill it in place
		// instead of replacing it.
		mDataAdapter = new DataPresentationAdapter(SiteManagerActivity.this, R.layout.item_yesterday_data_list, mDataList);
		rvData.setAdapter(mDataAdapter);

		// A missing or empty cache triggers a fetch. Otherwise the cached rows show at once, and
		// an expired cache is shown and then refetched in the background.
		DataListCache temp = (DataListCache)ACache.get(this).getAsObject("cache_key_data_presentation" + mSite.siteId);
		if (temp == null || temp.getDataList().size() == 0) {
			new DataPresentationTask(new WeakReference<SiteManagerActivity>(SiteManagerActivity.this)).execute();
		} else {
			mDataList.addAll(temp.getDataList());
			mDataAdapter.notifyDataSetChanged();
			if (temp.isExpired()) {
				new DataPresentationTask(new WeakReference<SiteManagerActivity>(SiteManagerActivity.this)).execute();
			}
		}

		mDataAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Only rows backed by loaded stats open the detail screen, because the adapter can
				// show more rows than mDataList holds.
				if (position < mDataList.size()) {
					Intent intent = new Intent(mContext, DataDetailActivity.class);
					intent.putExtra("extra_key_position", position);
					intent.putExtra("extra_key_activity_title", mSite.siteName);
					intent.putExtra("extra_key_data_list", Parcels.wrap(mDataList));
					startActivity(intent);
				}
			}
		});
	}

	private Drawable getDrawableById(int id) {
		return getResources().getDrawable(id);
	}

	/**
	 * Row count, titles, icons and hint texts come from the raw daily-data resource. Row i pairs
	 * those labels with mDataList entry i, so the list order must match the resource order.
	 */
	private static class DataPresentationAdapter extends CommonAdapter<CommonStat> {

		private ArrayList<DataInnerItem> inner;

		public DataPresentationAdapter(Context context, int layoutId, List<CommonStat> datas) {
			super(context, layoutId, datas);
			Gson gson = new Gson();
			String data = StreamUtil.getRaw(context, R.raw.data_daily);
			inner = gson.fromJson(data, new TypeToken<ArrayList<DataInnerItem>>() { }.getType());
		}

		@Override
		protected void convert(ViewHolder holder, CommonStat commonStat, int position) {
			// Each row reads two hint views and a title and icon from inner, regardless of whether
			// stats exist for it.
			DataInnerItem d = inner.get(position);
			TextView tvUvHint = holder.getView(R.id.tv_uv_hint);
			TextView tvPvHint = holder.getView(R.id.tv_pv_hint);
			tvUvHint.setText(d.uv);
			tvPvHint.setText(d.pv);

			holder.setText(R.id.tv_title, d.title);
			holder.setImageResource(R.id.iv_icon, mContext.getResources().getIdentifier(d.icon, "drawable", mContext.getPackageName()));

			// commonStat is null for rows beyond the loaded stats list, and a series may hold fewer
			// than two days. Those rows keep only the static text and icon.
			if (commonStat != null && commonStat.getData().getTraceId().size() >= 2) {
				CommonStat.DataBean.StatItem yesterday = commonStat.getData().getTraceId().get(0);
				CommonStat.DataBean.StatItem before = commonStat.getData().getTraceId().get(1);

				holder.setText(R.id.tv_uv, yesterday.getStringUv());
				holder.setText(R.id.tv_pv, yesterday.getStringPv());

				// Positive, negative or zero differences pick the arrow. For example, 120
				// yesterday against 100 the day before gives +20 and an up arrow.
				int uvChange = yesterday.getUvSum() - before.getUvSum();
				int pvChange = yesterday.getPvSum() - before.getPvSum();

				tvUvHint.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
				tvPvHint.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));

				tvUvHint.setCompoundDrawables(null , null, getChangeDrawable(uvChange), null);
				tvPvHint.setCompoundDrawables(null , null, getChangeDrawable(pvChange), null);
			}
		}

		@Override
		public int getItemCount() {
			// The count follows the label resource, not the stats list, so rows can render before
			// any stats load.
			return inner.size();
		}

		Drawable getChangeDrawable(int change) {
			int drawableId;
			if (change > 0) {
				drawableId = R.drawable.ic_jiantou_up;
			} else if (change < 0) {
				drawableId = R.drawable.ic_jiantou_down;
			} else {
				drawableId = R.drawable.ic_jiantou_flat;
			}
			Drawable drawable =  mContext.getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			return drawable;
		}
	}

	/**
	 * The activity is held only weakly, so a pending fetch does not keep a closed screen alive.
	 * Both phases stop early once it has been collected.
	 */
	private static class DataPresentationTask extends AsyncTask<Void, Void, List<CommonStat>> {
		private WeakReference<SiteManagerActivity> activity;

		public DataPresentationTask(WeakReference<SiteManagerActivity> activity) {
			this.activity = activity;
		}

		@Override
		protected List<CommonStat> doInBackground(Void... params) {
			ArrayList<CommonStat> list = new ArrayList<>();
			try {
				if (activity.get() == null) {
					return list;
				}
				String siteId = activity.get().mSite.siteId;
				StatService statService = RalviDor.getInstance().getAPPClient().getStatService();

				// Each type gets one request over the date range given by offsets -7 and -1. If
				// any call throws, the catch returns only the series fetched before it.
				String[] pageTypes = {"site", "forum", "shop", "article", "page"};
				for (String pageType : pageTypes) {
					CommonStat otherStat = statService.getOtherStat(pageType, siteId, DateUtil.getDate(-7), DateUtil.getDate(-1));
					list.add(otherStat);
				}

				AppStat appStat = statService.getAppStat(siteId);
				if (appStat.getCode() == 0) {
					CommonStat cStat = new CommonStat();
					List<SiteStat.StatItem> newX = appStat.getData().getNewX();
					List<SiteStat.StatItem> active = appStat.getData().getActive();
					List<SiteStat.StatItem> accumulate = appStat.getData().getAccumulate();
					// Indices 1 through 7 of each app series are read, so each series needs at
					// least eight entries. New counts map to uv, active to pv and accumulated to
					// count. A short or non-numeric series throws, and the catch leaves the app
					// row out.
					for (int i = 0; i < 7; i++) {
						CommonStat.DataBean.StatItem item = new CommonStat.DataBean.StatItem();
						item.setUvSum(Integer.parseInt(newX.get(i + 1).getCount()));
						item.setPvSum(Integer.parseInt(active.get(i + 1).getCount()));
						item.setCount(Integer.parseInt(accumulate.get(i + 1).getCount()));
						item.setDate(newX.get(i + 1).getDate());
						cStat.getData().getTraceId().add(item);
					}
					// With all five page series present, size minus one is 4, so the app row goes
					// before "page". The final order is site, forum, shop, article, app, page,
					// which the label resource rows are paired with.
					list.add(list.size() - 1, cStat);
				}
			} catch (Exception e) {
				LogUtil.i(TAG, e.toString());
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<CommonStat> siteStats) {
			if (activity.get() == null) {
				return;
			}

			activity.get().refreshLayout.setRefreshing(false);
			// An empty result means the very first request failed. The toast is shown and the rows
			// already displayed stay as they are.
			if (siteStats.size() == 0) {
				ToastUtil.showMessage(activity.get(), R.string.error_network);
				return;
			} else {
				ArrayList<CommonStat> dataList = activity.get().mDataList;
				dataList.clear();
				dataList.addAll(siteStats);

				for (int i = 0; i < dataList.size(); i ++) {
					CommonStat item = dataList.get(i);
					// Each series is reversed in place so that its last fetched element becomes
					// index 0, which convert reads as yesterday, with index 1 as the day before.
					// Cached lists are stored after this reversal, so the cache path does not
					// reverse again.
					Collections.reverse(item.getData().getTraceId());
				}

				activity.get().mDataAdapter.notifyDataSetChanged();
				Site site = activity.get().mSite;

				if (DateUtil.isAfter(7)) {         // 判断是否需要缓存
					// The cache stores the already reversed list with an expiry from DateUtil,
					// which initDataPresentation later checks through isExpired.
					DataListCache cache = new DataListCache(dataList, DateUtil.expireTime());
					ACache.get(activity.get()).put("cache_key_data_presentation" + site.siteId, cache);
				}
			}
		}
	}
}
