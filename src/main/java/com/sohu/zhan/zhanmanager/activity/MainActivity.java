/*
 * Shows the signed-in user's home screen: a rotating banner, shortcut entries and a paged list of
 * the user's sites. On session start it builds the views and fills the banner and site list from
 * the local cache, so something appears at once. It then replaces both with fresh server data,
 * checks storage permissions and starts a version check. Pull-to-refresh reloads the list, and
 * scrolling near its end adds the next page. Refresh and load-more callbacks share hasMore,
 * pageCount, isLoadingMore and listGeneration, so overlapping or stale page loads are dropped.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorAppClient;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.update.UpgradeUtil;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.base.BaseSessionActivity;
import com.sohu.zhan.zhanmanager.adapter.SiteListAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.MultiItemTypeAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.sohu.zhan.zhanmanager.entity.BannerItem;
import com.sohu.zhan.zhanmanager.utils.ACache;
import com.sohu.zhan.zhanmanager.utils.LogUtil;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.utils.ToolBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Runs its setup from onSession rather than onCreate, a hook of BaseSessionActivity. It also
 * serves as the single click listener for the shortcut rows, the create button and the list
 * footer.
 */
public class MainActivity extends BaseSessionActivity implements View.OnClickListener {


    private ConvenientBanner<BannerItem> banner;
    private LinearLayout llUniversity;
    private LinearLayout llKefu;
    private RecyclerView recyclerView;
    private Button btnCreate;
    private SwipeRefreshLayout swipe;
    private LinearLayout llNoSite;
    /**
     * Adapter over mSiteList itself; the wrapper below adds the optional footer and is what the
     * RecyclerView shows, so changes are announced through the wrapper.
     */
    private SiteListAdapter mAdapter;
    private HeaderAndFooterWrapper mAdapterWrapper;
    /**
     * The same list instance handed to the adapter; it is changed in place (clear, addAll) and
     * never reassigned after initSiteList, so the adapter keeps seeing it.
     */
    private ArrayList<Site> mSiteList;
    /**
     * Same instance given to the banner in setPages, so refilling it and calling
     * notifyDataSetChanged updates the pages.
     */
    private ArrayList<BannerItem> bannerList;
    private ACache mCache;
    private UpgradeUtil upgradeUtil;
    /**
     * Server flag from the latest page saying whether another page exists; load-more only starts
     * while it is true.
     */
    private boolean hasMore = false;
    /**
     * Next page number to request. A refresh fetches the first page and sets this to 2, and each
     * accepted load-more then increments it.
     */
    private int pageCount = 1;
    /**
     * Stops a second load-more from starting while one is in flight; every load-more outcome
     * clears it.
     */
    private boolean isLoadingMore = false;
    // Bumped each time a refresh result arrives, so a next-page result requested earlier is dropped.
    private int listGeneration = 0;
    private static final String TAG = "MainActivity";
    /**
     * Both storage permissions are checked and requested together.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,        //写入外部存储
            Manifest.permission.READ_EXTERNAL_STORAGE          //读取外部存储
    };
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Static and public, so the last permission outcome stays readable outside this activity; it
     * is true below API 23 or once no requested permission was denied.
     */
    public static boolean mHasPermission = false;

    @Override
    protected void onSession(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which uses banner, recyclerView and swipe.
        setContentView(R.layout.activity_main);
        initView();
        initData();
        checkUpdate();
        ToolBarHelper.ToolBar toolBar = this.getToolBar();
        toolBar.setTitle(R.string.app_name);
        toolBar.hideLeft();
        toolBar.hideDivider();
        // The right toolbar icon opens the settings screen.
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingsActivity.class);
                startActivity(intent);
            }
        });
        toolBar.setRightImage(R.drawable.ic_setting);
    }

    private void initData() {
        // The cache must exist before initBanner and initSiteList read from it.
        mCache = ACache.get(this);
        initBanner();
        initSiteList();
    }

    private void checkUpdate() {
        // Runtime permissions exist only from API 23 (M); older versions grant them at install, so
        // the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        } else {
            mHasPermission = true;
        }
        // Kept in a field so onDestroy can call unregisterBroadCast on it; the version check runs
        // whether or not permission is granted yet.
        upgradeUtil = new UpgradeUtil(this);
        upgradeUtil.checkVersion();
    }

    private void permissionCheck() {
        // Starts as granted and flips to denied if any listed permission is missing. For example,
        // write granted and read denied still requests both.
        int permissionCheck = PermissionChecker.PERMISSION_GRANTED;
        for (String permission : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                permissionCheck = PermissionChecker.PERMISSION_DENIED;
            }
        }
        if ((permissionCheck != PermissionChecker.PERMISSION_GRANTED)) {                    //权限没有获取
            // The answer arrives later in onRequestPermissionsResult, tagged with
            // PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        } else {
            mHasPermission = true;
        }
    }

    private void initSiteList() {
        mSiteList = new ArrayList<>();
        mAdapter = new SiteListAdapter(this, R.layout.item_site_list, mSiteList);
        mAdapterWrapper = new HeaderAndFooterWrapper(mAdapter);

        // The cached list and its exceed flag are shown only when both exist and the list is
        // non-empty, so the screen fills before the network answers. A successful refresh
        // overwrites them later.
        final ArrayList<Site> temp = (ArrayList<Site>) mCache.getAsObject("cache_key_site_list");
        final Boolean siteExceed = (Boolean) mCache.getAsObject("cache_key_site_exceed");
        if (temp != null && temp.size() > 0 && siteExceed != null) {
            inflateSiteList(siteExceed, temp);
        }
        // The wrapper, not mAdapter, is attached so a footer can be shown below the sites.
        recyclerView.setAdapter(mAdapterWrapper);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, SiteManagerActivity.class);
                // The position is used directly as the index into mSiteList, and the site is
                // wrapped with Parcels for the intent extra.
                intent.putExtra("extra_key_site_info", Parcels.wrap(mSiteList.get(position)));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Posted to the view's queue so the spinner is switched on after layout; the refresh
        // callbacks switch it off again.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
            }
        });
        // The first refresh runs right away; later ones come from the pull gesture registered
        // below.
        refreshSiteList();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSiteList();
            }
        });
    }

    private void initBanner() {
        bannerList = new ArrayList<>();
        // Cached banners are shown first; if the request below fails they stay as they are.
        ArrayList<BannerItem> list = (ArrayList<BannerItem>) mCache.getAsObject("cache_key_banner_list");
        if (list != null && list.size() > 0) {
            bannerList.addAll(list);
        }
        banner.setPages(
                new CBViewHolderCreator<ImageHolder>() {
                    @Override
                    public ImageHolder createHolder() {
                        return new ImageHolder();
                    }
                }, bannerList)
        .setPageIndicator(new int[]{R.drawable.ic_banner_indicator, R.drawable.ic_banner_indicator_focused});

        // On success the banner list is replaced in place, written back to the cache and the
        // banner is told to redraw; failure does nothing, so the current pages remain.
        RalviDorAppClient.getInstance().getOperationService().getBannerInfo(new Callback<List<BannerItem>>() {
            @Override
            public void success(Result<List<BannerItem>> result) {
                List<BannerItem> data = result.data;
                bannerList.clear();
                bannerList.addAll(data);
                mCache.put("cache_key_banner_list", bannerList);
                banner.notifyDataSetChanged();
            }

            @Override
            public void failure(RalviDorException exception) {

            }
        });
    }

    /**
     * Fetches the first page of sites. A non-empty page is not shown directly: the account is
     * fetched next to learn whether the site limit is reached, and only then is the list replaced
     * and cached. Each failure path turns the spinner off through swipe.post.
     */
    private void refreshSiteList() {
        RalviDor.getInstance()
                .getApiClient()
                .getSiteService()
                .getSiteList(new Callback<PagingList<Site>>() {
                    @Override
                    public void success(Result<PagingList<Site>> result) {
                        // After page 1, the next load-more asks for page 2.
                        pageCount = 2;
                        listGeneration++;
                        PagingList<Site> data = result.data;
                        final List<Site> sites = data.list;
                        hasMore = result.data.hasMore;
                        // With no sites at all, the list area is hidden and the empty-state layout
                        // with its create button is shown instead.
                        if (sites.size() <= 0) {
                            llNoSite.setVisibility(View.VISIBLE);
                            swipe.setVisibility(View.GONE);
                        } else {
                            // The site-exceed flag comes from the account, so the list is shown
                            // only after that second request succeeds; if it fails, the new sites
                            // are not shown and the spinner is stopped.
                            OAuth2Token token = (OAuth2Token) RalviDor.getInstance()
                                    .getSessionManager()
                                    .getActiveSession()
                                    .getAuthToken();
                            RalviDor.getInstance().getApiClient().getUserService().getAccount(token.getUserId(), new Callback<User>() {
                                @Override
                                public void success(Result<User> result) {
                                    User user = result.data;
                                    // The exceed flag decides whether the create footer appears
                                    // under the list.
                                    inflateSiteList(user.isSiteExceed(), sites);
                                    // Cached after inflateSiteList, so the cache holds exactly the
                                    // list now displayed, ready for the next launch.
                                    mCache.put("cache_key_site_list", mSiteList);
                                    mCache.put("cache_key_site_exceed", Boolean.valueOf(user.isSiteExceed()));
                                    swipe.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipe.setRefreshing(false);
                                        }
                                    });
                                }

                                @Override
                                public void failure(RalviDorException exception) {
                                    swipe.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipe.setRefreshing(false);
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        swipe.post(new Runnable() {
                            @Override
                            public void run() {
                                swipe.setRefreshing(false);
                            }
                        });
                    }
                });
    }

    /**
     * Replaces the shown sites with temp and adds the create footer only when siteExceed is false.
     * For example, false with 3 sites gives 3 rows plus the footer, and true gives just the 3
     * rows.
     */
    private void inflateSiteList(boolean siteExceed, List<Site> temp) {
        // Removing the old footer first lets a later call drop it once the limit has been reached.
        mAdapterWrapper.clearFootView();
        if (!siteExceed && mAdapterWrapper.getFootersCount() == 0) {
            // The footer's create area uses this activity's onClick, which opens the same template
            // list as btn_create.
            View footer = getLayoutInflater().inflate(R.layout.item_site_list_footer, null);
            footer.findViewById(R.id.rl_create).setOnClickListener(this);
            mAdapterWrapper.addFootView(footer);
        }
        mSiteList.clear();
        mSiteList.addAll(temp);
        mAdapterWrapper.notifyDataSetChanged();
    }

    private void initView() {
        banner = (ConvenientBanner<BannerItem>) findViewById(R.id.banner);
        llUniversity = (LinearLayout) findViewById(R.id.ll_university);
        llUniversity.setOnClickListener(this);
        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        llKefu.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnCreate = (Button) findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);
        llNoSite = (LinearLayout) findViewById(R.id.ll_no_site);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Triggers load-more on a downward scroll when the last visible row is within two of the
        // end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                LogUtil.e("Swipe", "dx" + dx + "dy" + dy + "\nlastVisibleItem" + lastVisibleItem + "totalItemCount" + totalItemCount);
                // For example, with 12 items (sites plus footer) this fires once row 10 or later
                // is visible and dy > 0. Upward scrolls (dy < 0) never load.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    LogUtil.e("LoadingMore");
                    // The flag is set before the request, so scroll events during the call do not
                    // start duplicates.
                    if (hasMore && !isLoadingMore) {
                        isLoadingMore = true;
                        loadMore();
                    }
                }
            }
        });

    }

    /**
     * Requests page pageCount and appends it to mSiteList. The generation is captured at request
     * time; if a refresh result arrives meanwhile, this result is discarded so old pages are not
     * appended to the fresh list.
     */
    private void loadMore() {
        final int generation = listGeneration;
        RalviDor.getInstance()
                .getApiClient()
                .getSiteService()
                .getSiteList(pageCount, new Callback<PagingList<Site>>() {
                    @Override
                    public void success(Result<PagingList<Site>> result) {
                        // For a stale result only the in-flight flag is cleared, leaving pageCount
                        // and hasMore as the refresh set them.
                        if (generation != listGeneration) {
                            isLoadingMore = false;
                            return;
                        }
                        // pageCount advances only on an accepted success, so a failed page is
                        // requested again on the next trigger.
                        pageCount++;
                        PagingList<Site> data = result.data;
                        List<Site> sites = data.list;
                        hasMore = result.data.hasMore;
                        // A null or empty page adds no rows but still updates hasMore.
                        if (sites != null && sites.size() > 0) {
                            mSiteList.addAll(sites);
                            mAdapterWrapper.notifyDataSetChanged();
                        }
                        isLoadingMore = false;
                        if (!hasMore) {
                        }
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        // Clearing the flag lets the next qualifying scroll retry the same page.
                        isLoadingMore = false;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-paging every 5000 ms runs only while the screen is visible; onPause stops it.
        banner.startTurning(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_university:
                // The base address comes from the app.server system property when set, otherwise
                // from the given default; only the path is appended here.
                WebActivity.open(this, System.getProperty("app.server", "http://m.sitebuilder.example") + "/90/3/p2649405090dde7");
                break;
            case R.id.ll_kefu:
                WebActivity.open(this, System.getProperty("app.server", "https://www.sobot.com") + "/chat/oldh5/index.html?sysNum=YOUR_SOBOT_SYS_NUM");
                break;
            case R.id.btn_create:   //创建品牌站
            // The empty-state button and the list footer share one action.
            case R.id.rl_create:   //创建品牌站
                WebActivity.open(this, System.getProperty("app.server", "http://www.sitebuilder.example") + "/v2/template/list");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this activity's own request code are handled.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean hasPermission = true;
                // Each denied storage permission shows a toast and marks the result false, and the
                // outcome then replaces mHasPermission.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //用户选择了拒绝，
                        int toastTip = 0;
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {                       //写入外部存储权限

                            toastTip = R.string.no_write_permission;

                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {                 //读取外部存储权限
                            toastTip = R.string.no_write_permission;
                        }
                        if (toastTip != 0) {
                            ToastUtil.showMessage(this, toastTip);
                            hasPermission = false;
                        }
                    }
                }
                mHasPermission = hasPermission;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // upgradeUtil is only set in checkUpdate, so it may be null if onSession never reached
        // that call.
        if (upgradeUtil != null) {
            upgradeUtil.unregisterBroadCast();
        }
        super.onDestroy();
    }

    /**
     * holder类,必须有一个无参的构造函数
     */
    public class ImageHolder implements Holder<BannerItem> {

        /**
         * createView sets this view and UpdateUI uses it, so createView must run first for each
         * holder.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // The view fills the page, and FIT_XY stretches the image to the banner's size
            // regardless of aspect ratio.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final BannerItem item) {
            // Called for each page position; it loads the image from photoUrl with Glide and makes
            // a tap open the item's linkUrl.
            Glide.with(context)
                    .load(item.photoUrl)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext is reached through the enclosing activity, which works because this
                    // holder is an inner, non-static class.
                    WebActivity.open(mContext, item.linkUrl);
                }
            });
        }
    }
}
