/*
 * Shows one site from a list fetched from the site service, and lets the user act on it: preview,
 * publish or take offline, configure, share, delete, open its sections and start verification.
 * getSiteList fetches the list page by page, posting each follow-up page request through the
 * handler, and binds the selected site with updateSite and bindData. The chosen site and its index
 * are kept in static fields, so they outlive this fragment's views and are shared by every
 * instance. initUI must run before any visibility or binding method, since those read the view
 * fields it fills.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.NewSiteActivity;
import com.ralvidor.apps.sitemanager.activity.SiteBrowseActivity;
import com.ralvidor.apps.sitemanager.activity.SiteConfigActivity;
import com.ralvidor.apps.sitemanager.activity.SiteEditActivity;
import com.ralvidor.apps.sitemanager.activity.SitePublishFreightActivity;
import com.ralvidor.apps.sitemanager.activity.WebServiceActivity;
import com.ralvidor.apps.sitemanager.adapter.SectionGridviewAdapter;
import com.ralvidor.apps.sitemanager.model.Section;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.ChartUtil;
import com.ralvidor.apps.sitemanager.utils.DomainUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.CustomSwipeRefresh;
import com.ralvidor.apps.sitemanager.widget.ErrorToast;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.ralvidor.apps.sitemanager.widget.ShareWindow;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.SiteStat;
import com.sohu.sdk.services.SiteService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.parceler.Parcels;

/**
 * 站点 Fragment
 */
public class SiteFragment extends BaseFragment implements View.OnClickListener, CustomSwipeRefresh.OnRefreshListener {


    //Site为空时强制勾起加载状态
    private boolean flagFirstLoad = true;

    public static final String TAG = "SiteFragment";
    /**
     * Bundle key under which newInstance stores the site wrapped with Parcels.
     */
    public static final String ARG_SITE = "site";

    /**
     * 字符串变量
     */
    static final String TEMPLATE_VERIFICATION_PROCESSING = "认证中";
    static final String TEMPLATE_VERIFICATION_EXPIRED = "站点已过试用期，认证即可永久发布";
    static final String TEMPLATE_VERIFICATION_NOTRY = "站点未认证，先发布站点，再去认证";
    /**
     * The %s is filled by setHeader with the whole days left, counted upward from the remaining
     * seconds.
     */
    static final String TEMPLATE_VERIFICATION_TRIGGER = "站点未认证，剩余%s日，快去认证";
    static final String TEMPLATE_VERIFICATION_FAILED = "站点认证未通过，查看原因，重新认证";

    /**
     * Internal codes passed as the first argument of setHeader; setVerificationFlag maps the
     * site's verifyStatus, publishTime and timeLeft onto them, so they are not the server's
     * verifyStatus values.
     */
    static final int STATUS_NOTRY = 0;
    static final int STATUS_TRIGGER = 1;
    static final int STATUS_EXPIRED = 2;
    static final int STATUS_PROCESSING = 3;
    static final int STATUS_FAILED = 4;


    /**
     * 类变量
     */
    public static Site mSite;
    /**
     * Index into sites of the shown site, shared by all instances together with mSite; -1 means no
     * site, and getSiteList resets it to 0 when it is -1 or past the end of a newly loaded list.
     */
    public static int currentSitePosition = -1;
    /**
     * Recreated in onStart and dismissed in onStop; shareSite swaps in another instance, so code
     * reads this field at the moment of use.
     */
    private LoadingDialog loadingDialog;
    List<String> mStatusStr = Arrays.asList("未上线", "审核中", "已上线", "审核未通过", "删除", "审核封禁");

    /**
     * UI 变量
     */
    private LineChart mChart;
    private RelativeLayout mSiteHeader;
    private LinearLayout mSiteHeaderTool;
    private LinearLayout mHasSite;
    /**
     * Shared placeholder for both the empty-list and the network-error states; setHasSite and
     * setNoNetwork change its image, text and button.
     */
    private View mNoSiteOrNetwork;
    private GridView mSectionView;
    private ImageView rivSiteLogo;
    private ImageView mSiteMoreTool;
    private ImageView mNoSiteOrNetworkImageView;
    private TextView mNoSiteOrNetworkTextView;
    /**
     * Button inside the placeholder whose click listener is set by whichever of setHasSite(false)
     * or setNoNetwork(true) ran last: new site or retry.
     */
    private TextView mNewSite;
    /**
     * The pull-to-refresh view; getSiteList's callbacks end its refreshing state, passing true on
     * success and false on failure.
     */
    public CustomSwipeRefresh mRefreshView;
    private TextView mVerificationHeader;
    private TextView mVerificationText;
    private TextView mSiteId;
    private TextView mSiteDomain;
    private TextView mSiteStatus;
    //Sections
    private LinearLayout mLlPreviewSite;
    private LinearLayout mLlPublishOrDropSite;
    private LinearLayout mLlConfigSite;
    private LinearLayout mLlShareSite;
    private LinearLayout mLlDeleteSite;
    private ImageView mIvPreviewSite;
    private ImageView mIvPublishOrDropSite;
    private ImageView mIvConfigSite;
    private ImageView mIvShareSite;
    private ImageView mIvDeleteSite;
    private TextView mTvPreviewSite;
    private TextView mTvPublishOrDropSite;
    private TextView mTvConfigSite;
    private TextView mTvShareSite;
    private TextView mTvDeleteSite;


    /**
     * 网络请求 变量
     */
    SiteService siteService;
    private SectionGridviewAdapter mSectionAdapter;
    /**
     * Last page object received; its hasMore flag decides whether another page is requested.
     */
    PagingList<Site> sitePagingList;
    /**
     * Sites gathered across all pages of the current load; cleared at the start of getSiteList and
     * handed to the host menu after each page.
     */
    List<Site> sites = new ArrayList<>();
    /**
     * One-based page requested next; every finished load chain, whether it ends on the last page,
     * on missing data or on failure, sets it back to 1.
     */
    int curPage = 1;
    int perPage = 150;
    /**
     * Guards against overlapping loads: getSiteList starts only when it flips this from true to
     * false, and the callback sets it back after the last page, on missing data or on failure.
     * deleteCurrentSiteInSiteList does not use it.
     */
    AtomicBoolean canLoadMore = new AtomicBoolean(true);
    // Requests the next page with the callback passed in the message
    Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // fragment, so follow-up page requests are issued on that thread.
        public void handleMessage(Message msg) {
            // The message object is the callback that sent it, so every page of one load reaches
            // the same anonymous callback and its state.
            com.sohu.sdk.core.Callback temp = (com.sohu.sdk.core.Callback) msg.obj;
            LogUtil.d("" + curPage + "---" + perPage + "---");
            // curPage was already advanced by the sender, so this fetches the following page; with
            // perPage 150 and 320 sites, pages 1, 2 and 3 would bring 150, 150 and 20 items.
            siteService.getSiteList(curPage, perPage, temp);
        }
    };


    public SiteFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment with the site wrapped by Parcels under ARG_SITE in its arguments; the
     * screen itself draws the site held in the static mSite.
     */
    public static SiteFragment newInstance(Site site) {
        SiteFragment fragment = new SiteFragment();
        Bundle b = new Bundle();
        b.putParcelable(ARG_SITE, Parcels.wrap(site));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh dialog per start, because onStop dismisses the previous one; the list callbacks
        // close whichever dialog the field holds when they finish.
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_site, container, false);
        // initUI fills every view field here, before onViewCreated calls setHasSite or bindData,
        // which dereference them.
        initUI(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no site yet, the first view creation keeps the site layout visible as a loading
        // state; a later creation with still no site shows the empty-list placeholder instead.
        if (mSite == null) {
            if (flagFirstLoad) {
                setHasSite(true);
                flagFirstLoad = false;
            } else {
                setHasSite(false);
            }
        } else {
            setHasSite(true);
            // A site kept from earlier is drawn at once from the static mSite while the list below
            // reloads.
            bindData(mSite);
        }

        // Always reloads, even when a site is already shown, so the selection and menu follow the
        // server; a load already in progress makes this call do nothing through canLoadMore.
        getSiteList();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //下拉刷新回调

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the full reload; while a load runs, canLoadMore makes this do
        // nothing, and the running load ends the refresh animation.
        getSiteList();
    }


    /**
     * Switches between the site layout and the empty placeholder. The true branch also registers
     * the click and refresh listeners, so it must run before setSectionUI, which may then replace
     * the publish item's listener.
     */
    public void setHasSite(boolean has) {
        if (has) {
            mHasSite.setVisibility(View.VISIBLE);
            mNoSiteOrNetwork.setVisibility(View.GONE);
            // 站点存在，设置监听
            setUpListener();
        } else {
            mHasSite.setVisibility(View.GONE);
            mNoSiteOrNetwork.setVisibility(View.VISIBLE);
            mNoSiteOrNetworkImageView.setImageResource(R.drawable.no_site);
            mNoSiteOrNetworkTextView.setText(getString(R.string.fragment_site_no_site));
            mNewSite.setVisibility(View.VISIBLE);
            mNewSite.setText("新建站点");
            // Replaces any retry listener left by setNoNetwork, so the same button now opens the
            // new-site screen.
            mNewSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newSite();
                }
            });
        }
    }

    /**
     * true shows the error image with a retry button that reruns getSiteList; false restores the
     * site layout and hides the button, and getSiteList calls it with false on every successful
     * page.
     */
    public void setNoNetwork(boolean noNetwork) {
        if (noNetwork) {
            mHasSite.setVisibility(View.GONE);
            mNoSiteOrNetwork.setVisibility(View.VISIBLE);
            mNoSiteOrNetworkImageView.setImageResource(R.drawable.no_network);
            mNoSiteOrNetworkTextView.setText("网络出错");
            mNewSite.setText("重新加载");
            mNewSite.setVisibility(View.VISIBLE);
            // The retry goes through canLoadMore like any other load, so taps during a running
            // load have no effect.
            mNewSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSiteList();
                }
            });
        } else {
            mHasSite.setVisibility(View.VISIBLE);
            mNoSiteOrNetwork.setVisibility(View.GONE);
            mNewSite.setVisibility(View.GONE);
        }
    }


    // Initial UI
    private void initUI(View root) {
        // A null root leaves every view field null.
        if (null == root) return;
        ActionBarUtil.updateActionBar(getActivity(), 7);

        mChart = (LineChart) root.findViewById(R.id.lc_site_analyze_chart);
        // The chart is configured here once; bindData later only refreshes it and getSiteStat
        // fills or clears it.
        ChartUtil.initChart(getActivity(), mChart);

        mSiteHeader = (RelativeLayout) root.findViewById(R.id.rl_site_header);
        mSiteHeaderTool = (LinearLayout) root.findViewById(R.id.ll_site_header_tool);
        rivSiteLogo = (ImageView) root.findViewById(R.id.riv_site_icon);
        mVerificationHeader = (TextView) root.findViewById(R.id.tv_verification_header);
        mVerificationText = (TextView) root.findViewById(R.id.tv_verification_flag);
        mSiteId = (TextView) root.findViewById(R.id.tv_site_id);
        mSiteDomain = (TextView) root.findViewById(R.id.tv_site_domain);
        mSiteStatus = (TextView) root.findViewById(R.id.tv_site_status);

        mLlPreviewSite = (LinearLayout) root.findViewById(R.id.ll_preview_site);
        mLlPublishOrDropSite = (LinearLayout) root.findViewById(R.id.ll_publish_or_drop_site);
        mLlConfigSite = (LinearLayout) root.findViewById(R.id.ll_config_site);
        mLlShareSite = (LinearLayout) root.findViewById(R.id.ll_share_site);
        mLlDeleteSite = (LinearLayout) root.findViewById(R.id.ll_delete_site);
        mIvPreviewSite = (ImageView) root.findViewById(R.id.iv_preview_site);
        mIvPublishOrDropSite = (ImageView) root.findViewById(R.id.iv_publish_or_drop_site);
        mIvConfigSite = (ImageView) root.findViewById(R.id.iv_config_site);
        mIvShareSite = (ImageView) root.findViewById(R.id.iv_share_site);
        mIvDeleteSite = (ImageView) root.findViewById(R.id.iv_delete_site);
        mTvPreviewSite = (TextView) root.findViewById(R.id.tv_preview_site);
        mTvPublishOrDropSite = (TextView) root.findViewById(R.id.tv_publish_or_drop_site);
        mTvConfigSite = (TextView) root.findViewById(R.id.tv_config_site);
        mTvShareSite = (TextView) root.findViewById(R.id.tv_share_site);
        mTvDeleteSite = (TextView) root.findViewById(R.id.tv_delete_site);

        mHasSite = (LinearLayout) root.findViewById(R.id.ll_has_site);
        mNoSiteOrNetwork = root.findViewById(R.id.ll_no_site_or_network);
        mNoSiteOrNetworkImageView = (ImageView) root.findViewById(R.id.iv_no_site_or_network);
        mNoSiteOrNetworkTextView = (TextView) root.findViewById(R.id.tv_no_site_or_network);
        mNewSite = (TextView) root.findViewById(R.id.btn_new_site);
        mSiteMoreTool = (ImageView) root.findViewById(R.id.site_more_tool);

        mRefreshView = (CustomSwipeRefresh) root.findViewById(R.id.ptr_site_main);

        // Section grid; bindData gives it a new adapter for each bound site.
        mSectionView = (GridView) root.findViewById(R.id.gv_sections);
    }


    //Bind site info

    public void bindData(Site site) {
        // Verification header and badge first, then the publish, preview and share items that
        // depend on isPublished and verifyStatus.
        setVerificationFlag(site);

        setSectionUI(site);

        // Picasso loads the logo scaled to fit the view without cropping; an empty or null URL
        // gets the bundled default logo.
        if (!TextUtils.isEmpty(site.logoUrl)) {
            Picasso.with(getActivity())
                    .load(site.logoUrl)
                    .fit().centerInside()
                    .into(rivSiteLogo);
        } else {
            rivSiteLogo.setImageResource(R.drawable.default_logo130);
        }

        // For siteId 42 this gives "ID:42".
        String siteId = String.format("ID:%s", site.siteId);

        mSiteId.setText(siteId);

        // A null or empty domain shows a placeholder text; otherwise DomainUtil formats the domain
        // for display.
        if (site.domain == null || site.domain.equals("")) {
            mSiteDomain.setText("域名未设置");
        } else {
            mSiteDomain.setText(DomainUtil.domain2UrlNoHttp(site.domain));
        }
        // getSiteStat reads the static mSite, not the site parameter; updateSite sets mSite before
        // calling here, so both are the same site on that path.
        getSiteStat();
        mChart.notifyDataSetChanged();
        // A new adapter per bind, built with the site's ID.
        mSectionAdapter = new SectionGridviewAdapter(getActivity(), site.siteId);
        mSectionView.setAdapter(mSectionAdapter);
    }


    /**
     * 新站点
     */
    private void newSite() {
        NewSiteActivity.start(getActivity());
    }

    /**
     * Config site logo, name, domain
     */
    private void editSite() {
        // Passes the current static site, wrapped with Parcels, under the key "site", the same key
        // used by every screen opened from here.
        Intent toEdit = new Intent();
        toEdit.putExtra("site", Parcels.wrap(mSite));
        toEdit.setClass(getActivity(), SiteEditActivity.class);
        startActivity(toEdit);
    }


    private void setUpListener() {

        // This fragment handles header, more-tool and action-item clicks through onClick; setting
        // the listener again on each call replaces the earlier one.
        mSiteHeader.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(this);
        mSiteMoreTool.setOnClickListener(this);

        mLlPreviewSite.setOnClickListener(this);
        mLlPublishOrDropSite.setOnClickListener(this);
        mLlConfigSite.setOnClickListener(this);
        mLlShareSite.setOnClickListener(this);
        mLlDeleteSite.setOnClickListener(this);
        // A null item or a section without a URL shows a coming-soon toast; otherwise the web page
        // opens with the URL, the site and the section's needCallback flag under "DIRECTLY".
        mSectionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Section section = (Section) (parent.getAdapter().getItem(position));
                if (section != null && section.url != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebServiceActivity.class);
                    intent.putExtra("url", section.url);
                    intent.putExtra("site", Parcels.wrap(mSite));
                    intent.putExtra("DIRECTLY", section.needCallback);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage(getActivity(), "即将上线,敬请期待");
                }
            }
        });
    }

    /**
     * params[0] is one of the STATUS_ codes; only STATUS_TRIGGER reads params[1], so other codes
     * may be passed alone. An unknown code shows the header with its previous text and listener.
     */
    private void setHeader(int... params) {
        mVerificationHeader.setVisibility(View.VISIBLE);
        int status = params[0];
        if (status == STATUS_NOTRY) {
            mVerificationHeader.setText(TEMPLATE_VERIFICATION_NOTRY);
        } else if (status == STATUS_TRIGGER) {
            // params[1] is the remaining time in seconds
            String day = String.valueOf(params[1] / 86400 + 1);
            mVerificationHeader.setText(String.format(TEMPLATE_VERIFICATION_TRIGGER, day));
        } else if (status == STATUS_EXPIRED) {
            mVerificationHeader.setText(TEMPLATE_VERIFICATION_EXPIRED);
        } else if (status == STATUS_PROCESSING) {
            mVerificationHeader.setText(TEMPLATE_VERIFICATION_PROCESSING);
        } else if (status == STATUS_FAILED) {
            mVerificationHeader.setText(TEMPLATE_VERIFICATION_FAILED);
        }

        // Countdown, expired and failed open the verification web page; never published opens the
        // publish flow; processing only answers with a toast.
        if (status == STATUS_TRIGGER || status == STATUS_EXPIRED || status == STATUS_FAILED) {
            mVerificationHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server base comes from the app.server system property, falling back to
                    // the built-in default when it is unset.
                    String url = System.getProperty("app.server", "http://www.ralvidor.com") + "/mobile/site-verification";
                    WebServiceActivity.launch(getActivity(), mSite, url);
                }
            });
        } else if (status == STATUS_NOTRY) {
            mVerificationHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SitePublishFreightActivity.launch(getActivity(), mSite);
                }
            });
        } else if (status == STATUS_PROCESSING) {
            mVerificationHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showMessage(getActivity(), "您的站点正在认证中");
                }
            });
        }
    }

    private void setVerificationFlag(Site site) {
        // Both views are hidden first so nothing from the previously bound site remains; each
        // branch below shows only what it needs.
        mVerificationText.setVisibility(View.GONE);
        mVerificationHeader.setVisibility(View.GONE);
        // verifyStatus 0 is unverified: a site published before (publishTime above 0) shows the
        // countdown while timeLeft is nonzero and the expired notice at 0; a never-published site
        // shows the publish hint.
        if (site.verifyStatus == 0) {
            if (site.publishTime > 0) {
                if (site.timeLeft != 0) {
                    setHeader(STATUS_TRIGGER, site.timeLeft);
                } else {
                    setHeader(STATUS_EXPIRED);
                }
            } else {
                setHeader(STATUS_NOTRY);
            }
        } else if (site.verifyStatus == 1) {
            setHeader(STATUS_PROCESSING);
        } else if (site.verifyStatus == 2) {
            // Verified sites show a green badge instead of the header; a verifyType other than 1
            // or 2 keeps the badge's earlier text.
            if (site.verifyType == 1) {
                mVerificationText.setText("个人认证");
            } else if (site.verifyType == 2) {
                mVerificationText.setText("企业认证");
            }
            mVerificationText.setVisibility(View.VISIBLE);
            mVerificationText.setBackgroundResource(R.drawable.verification_green);
        } else if (site.verifyStatus == 3) {
            setHeader(STATUS_FAILED);
        }
    }

    private void setSectionUI(Site site) {
        // The publish item switches between taking the site offline and putting it online
        // according to isPublished.
        if (site.isPublished) {
            mSiteStatus.setText("已上线");
            mSiteStatus.setTextColor(getResources().getColor(R.color.grey_9));
            mTvPublishOrDropSite.setText("下线");
            mIvPublishOrDropSite.setImageResource(R.drawable.tool_drop);
            mLlPublishOrDropSite.setAlpha((float)1.0);
        } else {
            mSiteStatus.setText("未上线");
            mSiteStatus.setTextColor(getResources().getColor(R.color.app_color));
            mTvPublishOrDropSite.setText("上线");
            mIvPublishOrDropSite.setImageResource(R.drawable.tool_publish);
            // For a failed verification the item is dimmed and its listener replaced with a toast,
            // overriding the one setUpListener set, since setHasSite(true) runs before bindData in
            // both updateSite and onViewCreated.
            if (site.verifyStatus == 3) {
                mLlPublishOrDropSite.setAlpha((float)0.5);
                mLlPublishOrDropSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showMessage(getActivity(),"请先认证站点");
                    }
                });
            } else {
                mLlPublishOrDropSite.setAlpha((float)1.0);
            }
        }

        // Preview and share are disabled and dimmed until the site is online, so their clicks do
        // not reach onClick.
        if (!site.isPublished) {
            mLlPreviewSite.setEnabled(false);
            mLlPreviewSite.setAlpha((float) 0.5);
            mLlShareSite.setEnabled(false);
            mLlShareSite.setAlpha((float) 0.5);
        } else {
            mLlShareSite.setEnabled(true);
            mLlShareSite.setAlpha((float) 1.0);
            mLlPreviewSite.setEnabled(true);
            mLlPreviewSite.setAlpha((float) 1.0);
        }
    }

    /**
     * Support method
     */

    private void getSiteStat() {

        // Stats are requested for the site in mSite; on failure the chart is cleared so data of a
        // previously shown site does not stay.
        SiteService siteService = RalviDor.getInstance().getApiClient().getSiteService();
        siteService.getSiteStat(mSite.siteId, "all", new Callback<SiteStat>() {
            @Override
            public void success(Result<SiteStat> result) {
                ChartUtil.setData(getActivity(), mChart, result.data);
            }

            @Override
            public void failure(RalviDorException exception) {
                mChart.clear();
            }
        });
    }

    public void getSiteList() {
        // Kept in the field because the handler's follow-up page requests use it.
        siteService = RalviDor.getInstance().getApiClient().getSiteService();
        // Only one load chain runs at a time; a call made while one is running returns without
        // doing anything.
        if (canLoadMore.compareAndSet(true, false)) {
            // The list is rebuilt from scratch starting at curPage, which each finished chain
            // leaves at 1, so items removed on the server do not linger.
            sites.clear();
            siteService.getSiteList(curPage, perPage, new Callback<PagingList<Site>>() {
                @Override
                public void success(Result<PagingList<Site>> result) {
                    // Any successful page restores the site layout after a previous network error.
                    setNoNetwork(false);
                    if (result.data != null && result.data.list != null) {
                        sitePagingList = result.data;
                        sites.addAll(result.data.list);
                        // True only while every page so far returned no items; then the empty
                        // placeholder appears.
                        if (sites.size() <= 0) {
                            currentSitePosition = -1;
                            setHasSite(false);
                        } else {
                            // Keeps the earlier selection when it is still in range, otherwise
                            // falls back to the first site; with 3 sites and currentSitePosition 5
                            // the first site is shown. The shown site is rebound after every page.
                            if (currentSitePosition >= sites.size() || currentSitePosition == -1) {
                                currentSitePosition = 0;
                            }
                            updateSite(sites.get(currentSitePosition));
                        }
                        updateSiteMainActivityMenuSite(sites);
                        // On the last page the dialog and refresh animation stop, the page counter
                        // returns to 1 and the guard reopens for the next load.
                        if (sitePagingList.hasMore == false) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (mRefreshView != null) {
                                mRefreshView.onRefreshingComplete(true);
                            }
                            curPage = 1;
                            canLoadMore.compareAndSet(false, true);
                        } else {
                            // More pages: the counter is advanced and this same callback is posted
                            // to the handler, which requests the next page and appends it to
                            // sites.
                            curPage++;
                            Message message = handler.obtainMessage();
                            message.obj = this;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } else {
                        // Missing data ends the chain as the last page would, without changing the
                        // shown site.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (mRefreshView != null) {
                            mRefreshView.onRefreshingComplete(true);
                        }

                        curPage = 1;
                        canLoadMore.compareAndSet(false, true);
                    }
                }

                @Override
                public void failure(RalviDorException exception) {
                    ToastUtil.showMessage(getActivity(), "网络不给力，请检查您的网络", Toast.LENGTH_SHORT);
                    // A failure after the first page keeps the sites already loaded and only
                    // resets the counter; a failure on the first page shows the network-error
                    // screen.
                    if (curPage != 1) {
                        curPage = 1;
                    } else {
                        setNoNetwork(true);
                    }
                    loadingDialog.dismiss();
                    if (mRefreshView != null) {
                        mRefreshView.onRefreshingComplete(false);
                    }
                    // The guard is reopened so a retry or refresh can start a new load.
                    canLoadMore.compareAndSet(false, true);
                }
            });
        }
    }

    /**
     * Refreshes the list after a deletion, reading into a local list so the shown list stays until
     * the load ends; it does not use the canLoadMore guard. Later pages reach the same callback
     * through the handler and add to tempSites.
     */
    public void deleteCurrentSiteInSiteList() {
        loadingDialog.show();
        siteService = RalviDor.getInstance().getApiClient().getSiteService();
        List<Site> tempSites = new ArrayList<>();
        siteService.getSiteList(curPage, perPage, new Callback<PagingList<Site>>() {
            @Override
            public void success(Result<PagingList<Site>> result) {
                if (result.data != null && result.data.list != null) {
                    sitePagingList = result.data;
                    tempSites.addAll(result.data.list);
                    // An empty result means no sites remain: the placeholder is shown and the menu
                    // gets the emptied list.
                    if (tempSites.size() <= 0) {
                        currentSitePosition = -1;
                        setHasSite(false);
                        sites.clear();
                        updateSiteMainActivityMenuSite(sites);
                        curPage = 1;
                    } else {
                        // The first site is shown at once from the fresh data, before any
                        // remaining pages arrive.
                        currentSitePosition = 0;
                        updateSite(tempSites.get(0));
                        if (sitePagingList.hasMore == false) { //所有站点已加载完  清空原列表,加载新列表
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            curPage = 1;
                            sites.clear();
                            // Only here is the shown list replaced, with every page gathered in
                            // tempSites.
                            sites.addAll(tempSites);
                            updateSiteMainActivityMenuSite(sites);
                            currentSitePosition = 0;
                            updateSite(sites.get(0));
                        } else {
                            curPage++;
                            Message message = handler.obtainMessage();
                            message.obj = this;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    curPage = 1;
                }
            }

            @Override
            public void failure(RalviDorException exception) {
                try {
                    // Fallback when the reload fails: the deleted site is dropped from the local
                    // list by its index; a position of -1 or past the end throws, which is caught
                    // so the steps below still run.
                    sites.remove(currentSitePosition);
                    updateSiteMainActivityMenuSite(sites);
                } catch (IndexOutOfBoundsException io) {
                }
                // Then the first remaining site is shown, or the placeholder when none remain.
                if (sites.size() <= 0) {
                    currentSitePosition = -1;
                    setHasSite(false);
                } else {
                    updateSite(sites.get(0));
                    currentSitePosition = 0;
                }
                loadingDialog.dismiss();
                if (curPage != 1) {
                    curPage = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the action methods; each action works on the static mSite.
        switch (v.getId()) {
            case R.id.rl_site_header:
                editSite();
                break;
            case R.id.site_more_tool:
                moreTool();
                break;
            case R.id.btn_new_site:
                newSite();
                break;
            case R.id.ll_preview_site:
                previewSite();
                break;
            case R.id.ll_publish_or_drop_site:
                publishOrDropSite();
                break;
            case R.id.ll_config_site:
                configSite();
                break;
            case R.id.ll_share_site:
                shareSite();
                break;
            case R.id.ll_delete_site:
                deleteSite();
                break;
            default:
                break;
        }
    }

    private void previewSite() {
        Intent toBrowse = new Intent();
        toBrowse.putExtra("site", Parcels.wrap(mSite));
        toBrowse.setClass(getActivity(), SiteBrowseActivity.class);
        startActivity(toBrowse);
    }

    private void moreTool() {
        // Toggles the header tool row between visible and gone.
        mSiteHeaderTool.setVisibility(mSiteHeaderTool.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void publishOrDropSite() {
        // Published sites get an offline confirmation; others go to the publish flow.
        if (mSite.isPublished) {
            dropLineSite();
        } else {
            SitePublishFreightActivity.launch(getActivity(), mSite);
        }
    }

    private void dropLineSite() {
        new AlertDialog.Builder(getActivity())
                .setMessage("站点确认下线？")
                .setPositiveButton("下线", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the list is reloaded so isPublished and the action items
                        // follow the server, and the label is set right away without waiting for
                        // the reload.
                        RalviDor.getInstance().getApiClient().getSiteService().offline(mSite.siteId, "", new Callback<Object>() {
                            @Override
                            public void success(Result<Object> result) {
                                ToastUtil.showMessage(getActivity(), "该站点已下线");
                                getSiteList();
                                mTvPublishOrDropSite.setText("上线");
                            }

                            @Override
                            public void failure(RalviDorException exception) {
                                ErrorToast.show(getActivity(), exception);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void deleteSite() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确认删除站点？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success deleteCurrentSiteInSiteList reloads the list and picks the
                        // next site; on failure ErrorToast reports the exception and nothing else
                        // changes.
                        RalviDor.getInstance().getApiClient().getSiteService().delete(mSite.siteId, new Callback<Object>() {
                            @Override
                            public void success(Result<Object> result) {
                                ToastUtil.showMessage(getActivity(), "站点已删除");
                                deleteCurrentSiteInSiteList();
                            }

                            @Override
                            public void failure(RalviDorException exception) {
                                ErrorToast.show(getActivity(), exception);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void shareSite() {
        // Choosing another app puts a new dialog in the fragment's field and shows it; onStop
        // dismisses whatever dialog the field holds, so it closes when this screen stops.
        ShareWindow shareWindow = new ShareWindow(getActivity(), mSite) {
            @Override
            public void onShareToOtherActivityClick() {
                SiteFragment.this.loadingDialog = new LoadingDialog(getContext(), false);
                SiteFragment.this.loadingDialog.show();
            }
        };
        shareWindow.show();
    }

    private void configSite() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SiteConfigActivity.class);
        // Same "site" extra as the edit and preview screens.
        intent.putExtra("site", Parcels.wrap(mSite));
        startActivity(intent);
    }

    public void updateSite(Site site, int curPos) {
        // Sets the index before binding so the next getSiteList keeps this site selected while it
        // is still in range.
        currentSitePosition = curPos;
        updateSite(site);
    }

    public void updateSite(Site site) {
        // null shows the empty placeholder and keeps the previous mSite; otherwise mSite is
        // replaced before bindData reads it.
        if (site == null) {
            setHasSite(false);
        } else {
            setHasSite(true);
            mSite = site;
            bindData(mSite);
        }
    }

    private void updateSiteMainActivityMenuSite(List<Site> sites) {
        // Sends the fragment's site list to the host under the key "update_menu_site" through the
        // listener held by the base fragment.
        onFragmentInteractionListener.onFragmentInteraction("update_menu_site", sites);
    }
}
