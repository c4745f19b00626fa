/*
 * Runs the navigation drawer of the site screen: seven section rows, a collapsible site picker and
 * an upload status bar. The host activity must implement NavigationDrawerCallbacks, and because
 * click handlers cast it, it must also be a SitemainActivity; section taps reach it through
 * selectItem and site picks through onSiteListItemSelected. Calls must come in order: onCreateView
 * builds the views and the empty site list, then setUp fills the list and wires the DrawerLayout
 * and toggle, and reset can later force section 5 again. From onAttach to onDetach the fragment is
 * registered on the default EventBus, receiving UploadEvent to drive the upload bar and posting
 * FragmentMenuEvent whenever its options menu is built.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.activity.UploadManagerActivity;
import com.sohu.zhan.zhanmanager.adapter.Sitelist2Adapter;
import com.sohu.zhan.zhanmanager.event.FragmentMenuEvent;
import com.sohu.zhan.zhanmanager.event.UploadEvent;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Used only by getStatus, which formats both the creation time and the expiry time of a site
	 * with it.
	 */
	private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	private RelativeLayout mSiteOperate;

	/**
	 * muti list goods
	 */
	private LinearLayout mGroupStuff;
	/**
	 * Each group row has a title TextView; onCreateView gives all seven the same bundled font and
	 * the strings title_section0 to title_section6, in the same order in which updateDrawerUI maps
	 * the rows to positions 0 to 6.
	 */
	private TextView mGroupStuffTitle;
	private LinearLayout mGroupCategory;
	private TextView mGroupCategoryTitle;
	private LinearLayout mGroupOrder;
	private TextView mGroupOrderTitle;
	private LinearLayout mGroupGoods;
	private TextView mGroupGoodsTitle;
	private LinearLayout mGroupChangquan;
	private TextView mGroupChangquanTitle;
	private LinearLayout mGroupStat;
	private TextView mGroupStatTitle;
	private LinearLayout mGroupShare;
	private TextView mGroupShareTitle;
	
	/**
	 * 当前ListVeiw显示状态，ture显示，false不显示
	 */
	private volatile boolean mSiteListOpenFlag;

	/**
	 * 选择站点操作
	 */
	private RelativeLayout mSiteInfo;
	/**
	 * Upload status bar; refreshNotification and the show and hide helpers switch its visibility,
	 * icon, text and two-layer progress, and opening the site list hides it.
	 */
	private RelativeLayout mGroupUploadInfo;
	private ImageView mGroupUploadLogo;
	private TextView mGroupUploadTitle;
	private ProgressBar mGroupUploadProgress;
	private TextView mSiteName;
	private TextView mSiteStatus;
	private ListView mSiteListView;
	private Sitelist2Adapter mSitelist2Adapter;
	/**
	 * Created empty in onCreateView and handed to mSitelist2Adapter; setUp appends the caller's
	 * sites and notifies the adapter, so the picker shows nothing until setUp has run.
	 */
	private ArrayList<SiteBean> mSiteList;
	/**
	 * Index in mSiteList of the site shown in the header, separate from mCurrentSelectedPosition,
	 * which is the drawer section. The list click handler compares against it, so re-picking the
	 * shown site fires no callback.
	 */
	private int mPosition;

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Both are null until setUp runs; isDrawerOpen, openDrawer and closeDrawer check
	 * mDrawerLayout, so calls made before setUp do nothing.
	 */
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	/**
	 * 设置默认展开抽屉，仅在作品列表第一次展开时，后续打开抽屉用户主动操作
	 */
	private boolean mUserLearnedDrawer;

	/**
	 * Drawer section index 0 to 6, in the row order used by updateDrawerUI; saved in
	 * onSaveInstanceState, restored in onCreate, and 5 on a fresh start.
	 */
	private int mCurrentSelectedPosition;
	/**
	 * True after restoring state; together with mUserLearnedDrawer it makes selectItem close the
	 * drawer instead of opening it.
	 */
	private boolean mFromSavedInstanceState;
	/**
	 * True until the first onCreateOptionsMenu, which then inflates the drawer menu even if the
	 * drawer is not reported open.
	 */
	private boolean mFirstFlag;

	/**
	 * Title put on the action bar by showGlobalContextActionBar while the drawer menu is shown;
	 * set by setUp and by reset.
	 */
	private String mGlobalTitle;

	public NavigationDrawerFragment() {
	}

	/**
	 * Sets the drawer flags before onActivityCreated calls selectItem: a fresh start leaves
	 * mUserLearnedDrawer and mFromSavedInstanceState both false, so that first selection opens the
	 * drawer, while a restore keeps it closed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserLearnedDrawer = false;
		mFirstFlag = true;

		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		} else {
			// 默认选择站点统计
			mCurrentSelectedPosition = 5;
			mFromSavedInstanceState = false;
		}
	}

	/**
	 * Runs after onAttach, so mCallbacks is set and the forced selectItem delivers the saved or
	 * default section to the activity and highlights its row; setHasOptionsMenu makes
	 * onCreateOptionsMenu run.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		selectItem(mCurrentSelectedPosition, true);
	}

	/**
	 * Only finds views, styles labels and wires listeners; the site list stays empty until setUp.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);
		assert rootView != null;
		mSiteOperate = (RelativeLayout)rootView.findViewById(R.id.site_operate);
		//多列表项
		mGroupStuff = (LinearLayout)rootView.findViewById(R.id.group_stuff);
		mGroupStuffTitle = (TextView)rootView.findViewById(R.id.group_stuff_title);
		mGroupCategory = (LinearLayout)rootView.findViewById(R.id.group_category);
		mGroupCategoryTitle = (TextView)rootView.findViewById(R.id.group_category_title);
		mGroupOrder = (LinearLayout)rootView.findViewById(R.id.group_order);
		mGroupOrderTitle = (TextView)rootView.findViewById(R.id.group_order_title);
		mGroupGoods = (LinearLayout)rootView.findViewById(R.id.group_goods);
		mGroupGoodsTitle = (TextView)rootView.findViewById(R.id.group_goods_title);
		mGroupChangquan = (LinearLayout)rootView.findViewById(R.id.group_changquan);
		mGroupChangquanTitle = (TextView)rootView.findViewById(R.id.group_changquan_title);
		mGroupStat = (LinearLayout)rootView.findViewById(R.id.group_stat);
		mGroupStatTitle = (TextView)rootView.findViewById(R.id.group_stat_title);
		mGroupShare = (LinearLayout)rootView.findViewById(R.id.group_share);
		mGroupShareTitle = (TextView)rootView.findViewById(R.id.group_share_title);
		mGroupStuffTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupStuffTitle.setText(R.string.title_section0);
		mGroupCategoryTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupCategoryTitle.setText(R.string.title_section1);
		mGroupOrderTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupOrderTitle.setText(R.string.title_section2);
		mGroupGoodsTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupGoodsTitle.setText(R.string.title_section3);
		mGroupChangquanTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupChangquanTitle.setText(R.string.title_section4);
		mGroupStatTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupStatTitle.setText(R.string.title_section5);
		mGroupShareTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupShareTitle.setText(R.string.title_section6);
		// Every group row, the upload bar and the site header share mOnClickListener, which
		// dispatches on the view id.
		mGroupStuff.setOnClickListener(mOnClickListener);
		mGroupCategory.setOnClickListener(mOnClickListener);
		mGroupOrder.setOnClickListener(mOnClickListener);
		mGroupGoods.setOnClickListener(mOnClickListener);
		mGroupChangquan.setOnClickListener(mOnClickListener);
		mGroupStat.setOnClickListener(mOnClickListener);
		mGroupShare.setOnClickListener(mOnClickListener);
		//上传管理
		mGroupUploadInfo = (RelativeLayout)rootView.findViewById(R.id.group_upload_info);
		mGroupUploadLogo = (ImageView)rootView.findViewById(R.id.group_upload_info_logo);
		mGroupUploadTitle = (TextView)rootView.findViewById(R.id.group_upload_info_title);
		mGroupUploadProgress = (ProgressBar)rootView.findViewById(R.id.group_upload_info_progress);
		mGroupUploadTitle.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mGroupUploadInfo.setOnClickListener(mOnClickListener);
		//站点选择操作
		mSiteInfo = (RelativeLayout)rootView.findViewById(R.id.site_info);
		mSiteName = (TextView)rootView.findViewById(R.id.site_name);
		mSiteStatus = (TextView)rootView.findViewById(R.id.site_status);
		mSiteListView = (ListView)rootView.findViewById(R.id.site_list);
		mSiteName.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mSiteStatus.setTypeface(TypefaceSpan.getTypeface(getActivity(), "FZZhongDengXian.ttf"));
		mSiteInfo.setOnClickListener(mOnClickListener);
		
		// setUp depends on these being created here: it adds to mSiteList and notifies
		// mSitelist2Adapter, so it must run after onCreateView.
		mSiteList = new ArrayList<SiteBean>();
		mSitelist2Adapter = new Sitelist2Adapter(getActivity().getApplicationContext(),mSiteList);
		mSiteListView.setAdapter(mSitelist2Adapter);
		mSiteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.setSelected(true);
				// 准备切换站点
				if (mPosition != position) {
					mPosition = position;
					SiteBean site = mSiteList.get(mPosition);
					mSiteName.setText(site.getmSiteName());
					mSiteStatus.setText(getStatus(site));
					mCallbacks.onSiteListItemSelected(mSiteList.get(mPosition));
				}
				// Collapses the list the same way a second tap on the site header does in
				// mOnClickListener: slide-out animation, gone, flag cleared, and the drawer
				// unlocked from the locked-open mode set when the list opened.
				mSiteInfo.bringToFront();
				Animation mAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.out_to_top);
				mSiteListView.startAnimation(mAnim);
				mSiteListView.setVisibility(View.GONE);
				mSiteListOpenFlag = false;
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		});
		
		return rootView;
	}

	/**
	 * False before setUp, because mDrawerLayout is null then.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}
	
	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	public void openDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
	}
	

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId   The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, String globalTitle, ArrayList<SiteBean> siteList, int position) {
		// Needs the activity's layout already set, since the fragment container is looked up by
		// id, and onCreateView already run, since mSiteList and its adapter are filled here.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setFocusableInTouchMode(false);

		mGlobalTitle = globalTitle;
		// 设置站点列表数据
		mSiteList.addAll(siteList);
		// addAll appends, so a second setUp call adds to the sites already listed and position
		// then indexes the combined list.
		mPosition = position;
		mSitelist2Adapter.notifyDataSetChanged();
		// ArrayList.get throws IndexOutOfBoundsException unless position is below the list's size.
		SiteBean site = mSiteList.get(mPosition);
		mSiteName.setText(site.getmSiteName());
		mSiteStatus.setText(getStatus(site));
		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.zhan_drawer_shadow, GravityCompat.START);

		// Requires the host to be an ActionBarActivity; see getActionBar.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(
				getActivity(),                    /* host Activity */
				mDrawerLayout,                    /* DrawerLayout object */
				R.drawable.zhan_drawer,            /* nav drawer image to replace 'Up' caret */
				R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// isAdded stops the handler when the fragment is no longer attached, when
				// getActivity would return null.
				if (!isAdded()) {
					return;
				}

				// Any close marks the drawer as learned, so later selectItem calls close it rather
				// than open it.
				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; remember this to prevent auto-showing
					// the navigation drawer again.
					mUserLearnedDrawer = true;
				}

				getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Makes the toggle the drawer's listener, routing open and close events to the two
		// overrides above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Restarts the drawer as on a fresh start: section 5 is forced through selectItem with both
	 * flags false, so the callback fires, row 5 is highlighted and the drawer opens once more.
	 */
	public void reset(String globalTitle) {
		mUserLearnedDrawer = false;
		mFromSavedInstanceState = false;
		mCurrentSelectedPosition = 5;
		// set global title
		mGlobalTitle = globalTitle;
		selectItem(mCurrentSelectedPosition, true);
	}

	/**
	 * Builds the header's second line: an edition label from the site type, then a space-padded
	 * suffix for unpublished, permanent, or a creation-to-expiry range. Types 0, 101 and any code
	 * not listed keep the initial label. Example: type 2, published, expiry 0 gives the type-2
	 * label followed by the permanent suffix.
	 */
	private String getStatus(SiteBean site) {
		String type = "体验版";
		switch (site.getmSiteType()) {
			case 0:
			case 101:
				type = "体验版";
				break;
			case 1:
				type = "经典版";
				break;
			case 2:
				type = "升级版";
				break;
			case 3:
				type = "超强版";
				break;
			case 4:
				type = "尊贵版";
				break;
			case 5:
				type = "广告版";
				break;
		}
		if (site.getmIsPublished() == 0) {
			type += "  未发布";
		} else {
			if (site.getmSiteExpiryDate() == 0) {
				type += "  永久有效";
			} else {
				// Times are seconds; multiplying by 1000L turns them into milliseconds in long
				// arithmetic for Date, and the site_expiry_date format receives the creation text
				// first, then the expiry text.
				String ctime = mDateformat.format(new Date(site.getmSiteCreateTime() * 1000L));
				String etime = mDateformat.format(new Date(site.getmSiteExpiryDate() * 1000L));
				type += "  " + String.format(getActivity().getApplicationContext().getString(R.string.site_expiry_date) , ctime, etime);
			}
		}
		return type;
	}
	
	/**
	 * flag true forces the callback and highlight even for the current section; otherwise
	 * repeating the current row skips them. The drawer step always runs: the first selection on a
	 * fresh start opens the drawer and marks it learned, each later one closes it. Example: after
	 * the start-up selectItem(5, true) opened it, tapping group_order calls selectItem(2, false),
	 * notifies 2, highlights that row and closes the drawer.
	 */
	private void selectItem(int position, boolean flag) {
		if (flag || mCurrentSelectedPosition != position) {
			mCurrentSelectedPosition = position;
			if (mCallbacks != null) {
				mCallbacks.onNavigationDrawerItemSelected(position);
			}
			updateDrawerUI(position);
		}

		if (mUserLearnedDrawer || mFromSavedInstanceState) {
			closeDrawer();
		} else {
			if (!mUserLearnedDrawer) {
				mUserLearnedDrawer = true;
			}
			openDrawer();
		}
	}
	
	/**
	 * Gives exactly one of the seven rows the pressed background and resets the rest; cases 0 to 6
	 * map to stuff, category, order, goods, changquan, stat and share. Positions outside 0 to 6
	 * leave every background unchanged.
	 */
	private void updateDrawerUI(int position) {
		switch(position) {
			case 0:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector);
				break;
			case 1:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector);
				break;
			case 2:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector);
				break;
			case 3:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector);
				break;
			case 4:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector);
				break;
			case 5:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector);
				break;
			case 6:
				mGroupStuff.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupCategory.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupOrder.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupGoods.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupChangquan.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupStat.setBackgroundResource(R.drawable.grouplist_item_selector);
				mGroupShare.setBackgroundResource(R.drawable.grouplist_item_selector_pressed);
				break;
		}
	}

	/**
	 * The cast fails at attach time with a clear message if the activity lacks the callbacks; the
	 * EventBus registration is undone in onDetach, so it lasts exactly as long as the attachment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
		EventBus.getDefault().register(this);
	}

	/**
	 * With mCallbacks null, selectItem skips notifying the activity while detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only the section index is saved; the site list and mPosition are not kept here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	/**
	 * Relies on setUp having created mDrawerToggle.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Inflates the drawer's own menu when the drawer is open or on the first build, posting
	 * FragmentMenuEvent(true) and showing mGlobalTitle; otherwise adds nothing and posts
	 * FragmentMenuEvent(false), so subscribers learn which state the menu is in. The drawer
	 * listener invalidates the menu on each open and close, so this choice is remade each time.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isDrawerOpen() || mFirstFlag) {
			mFirstFlag = false;
			inflater.inflate(R.menu.sitelist_activity, menu);
			EventBus.getDefault().post(new FragmentMenuEvent(true));
			showGlobalContextActionBar();
		} else {
			EventBus.getDefault().post(new FragmentMenuEvent(false));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Lets the toggle consume the home icon tap that opens or closes the drawer before anything
	 * else handles the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Per the navigation drawer design guidelines, updates the action bar to show the global app
	 * 'context', rather than just what's in the current screen.
	 */
	private void showGlobalContextActionBar() {
		// Standard navigation mode and a visible title replace whatever the content screen set
		// while the drawer menu is shown.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(mGlobalTitle);
	}

	/**
	 * Throws ClassCastException unless the host activity is an ActionBarActivity.
	 */
	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);

		/**
		 * Receives the SiteBean picked in the site list, only when it differs from the site
		 * already shown.
		 */
		void onSiteListItemSelected(SiteBean bean);
	}

	/**
	 * EventBus delivers this on the main thread by its onEventMainThread naming rule, so it may
	 * touch views. Type 1 events are ignored, and others count only for the site the host activity
	 * shows, matched by id with null-safe TextUtils.equals. While the site list is open the upload
	 * bar stays hidden, since opening the list hid it.
	 */
	public void onEventMainThread(UploadEvent event) {
		if (event.getmType() != 1) {
			if (TextUtils.equals(((SitemainActivity)mCallbacks).getmSite().getmSiteId(), event.getmSiteId())) {
				if (!mSiteListOpenFlag) { // 不在站点列表显示状态，才进行通知更新
					refreshNotification();
				}
			}
		}
	}

	/**
	 * Reads the shared counts from UploadServiceData as success, pause, failure, running and total
	 * at indices 0 to 4. All done or nothing queued hides the bar; otherwise running outranks
	 * paused, which outranks failed. Example: counts 3, 0, 1, 1, 5 show uploading with 5 - 3 = 2
	 * left; counts 3, 0, 0, 0, 5 match no branch and leave the bar as it was.
	 */
	public void refreshNotification() {
		int[] statusValue = UploadServiceData.getInstance().getStatusCount();
		int successCount = statusValue[0];
		int pauseCount = statusValue[1];
		int failureCount = statusValue[2];
		int runningCount = statusValue[3];
		int totalCount = statusValue[4];

		if (successCount == totalCount || totalCount == 0) {
			hideUploadingNotification(successCount, totalCount);
		} else {
			if (runningCount > 0) {
				showUploadingNotification(successCount, totalCount);
			} else if (pauseCount > 0) {
				showPauseNotification(pauseCount, totalCount);
			} else if (failureCount > 0) {
				showFailureNotification(failureCount, totalCount);
			}
		}
	}

	/**
	 * Both counts are unused here; the bar is only hidden.
	 */
	private void hideUploadingNotification(int successCount, int totalCount) {
		// hide
		mGroupUploadInfo.setVisibility(View.GONE);
	}

	private void showUploadingNotification(int successCount, int totalCount) {
		// show
		mGroupUploadInfo.setVisibility(View.VISIBLE);
		// Full primary layer with an empty secondary marks the uploading and paused states, while
		// failure swaps the two, so the bar works as a coloured strip rather than a measure.
		mGroupUploadProgress.setProgress(100);
		mGroupUploadProgress.setSecondaryProgress(0);
		mGroupUploadLogo.setImageResource(R.drawable.stuffprogress_upload);
		// The title gets the number of uploads not yet succeeded.
		mGroupUploadTitle.setText(String.format(getString(R.string.stufflist_upload_upload), totalCount - successCount));

	}

	private void showPauseNotification(int pauseCount, int totalCount) {
		// show
		mGroupUploadInfo.setVisibility(View.VISIBLE);
		mGroupUploadProgress.setProgress(100);
		mGroupUploadProgress.setSecondaryProgress(0);
		mGroupUploadLogo.setImageResource(R.drawable.stuffprogress_pause);
		mGroupUploadTitle.setText(R.string.stufflist_upload_pause);
	}

	private void showFailureNotification(int failureCount, int totalCount) {
		// show
		mGroupUploadInfo.setVisibility(View.VISIBLE);
		// Secondary layer full and primary empty is the failure look, the only progress difference
		// from the other two states.
		mGroupUploadProgress.setProgress(0);
		mGroupUploadProgress.setSecondaryProgress(100);
		mGroupUploadLogo.setImageResource(R.drawable.stuffprogress_failure);
		mGroupUploadTitle.setText(R.string.stufflist_upload_failure);
	}

	/**
	 * set onClickListener, groupbutton
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; section rows 0 to 5 go through selectItem
			// without forcing, while the share and upload rows start activities and never change
			// the section.
			switch(v.getId()) {
				case R.id.site_info:
					// isShown decides the toggle: an open list is collapsed and the drawer
					// unlocked; a closed one slides in, hides the upload bar and locks the drawer
					// open so it cannot be swiped shut while a site is being picked.
					if (mSiteListView.isShown()) {
						mSiteInfo.bringToFront();
						Animation mAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.out_to_top);
						mSiteListView.startAnimation(mAnim);
						mSiteListView.setVisibility(View.GONE);
						mSiteListOpenFlag = false;
						mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					} else {
						mSiteInfo.bringToFront();
						Animation mAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.in_form_top);
						mSiteListView.startAnimation(mAnim);
						mSiteListView.setVisibility(View.VISIBLE);
						mSiteListOpenFlag = true;
						mGroupUploadInfo.setVisibility(View.GONE);
						mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
					}
					break;
				case R.id.group_upload_info:
					Intent intent = new Intent();
					// Casts the callbacks to SitemainActivity, so this row works only when that
					// activity hosts the fragment; the pending transition applies to the activity
					// just started.
					intent.setClass((SitemainActivity)mCallbacks, UploadManagerActivity.class);
					startActivity(intent);
					((SitemainActivity)mCallbacks).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.id.group_stuff:
					selectItem(0, false);
					break;
				case R.id.group_category:
					selectItem(1, false);
					break;
				case R.id.group_order:
					selectItem(2, false);
					break;
				case R.id.group_goods:
					selectItem(3, false);
					break;
				case R.id.group_changquan:
					selectItem(4, false);
					break;
				case R.id.group_stat:
					selectItem(5, false);
					break;
				case R.id.group_share:
					// Shares the URL of the site the host activity shows as plain text through a
					// chooser; this row does not call selectItem, so section 6 is never selected
					// from here.
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = ((SitemainActivity)mCallbacks).getmSite().getmSiteUrl();
					shareBody = "来自搜狐快站的站点分享--" + shareBody;
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "分享您的快站"));
					break;
			}
		}
	};
}
