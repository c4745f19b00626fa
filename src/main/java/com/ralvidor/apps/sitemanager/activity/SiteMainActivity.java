/*
 * Runs the main screen. Four tab fragments share one container and are switched by hiding and
 * showing, a drop-down popup lists the user's sites, and the action-bar title follows the tab. The
 * site fragment hands its loaded list back through onActionEvent, and the popup passes a chosen
 * site back to it. The static SiteFragment.currentSitePosition ties both lists to the name shown
 * in the bar. Two seconds after creation a changelog check runs, at most once per 24 hours.
 * startDownload enqueues an APK with DownloadManager, and a broadcast receiver matches the
 * finished id, compares the file's signature with the installed app's and starts the installer.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.adapter.MenuSiteListAdapter;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.ChatFragment;
import com.ralvidor.apps.sitemanager.fragment.SiteFragment;
import com.ralvidor.apps.sitemanager.fragment.MeFragment;
import com.ralvidor.apps.sitemanager.fragment.WebFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.util.ApiHelper;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.sohu.sdk.update.DownloadManagerPro;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.utils.CheckNewVersionUtils;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.update.ChangelogBean;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

/**
 * Acts as its own listener for action-bar and tab clicks, popup list taps and tab changes.
 */
public class SiteMainActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * The host comes from the app.server system property when it is set, otherwise from the
     * built-in default; the path and query are appended unchanged.
     */
    public static final String CHAT_URL = System.getProperty("app.server", "http://www.sobot.com") + "/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM";
    private static final String SERVICE_TITLE = "星云客服";
    private static final String UNIV_TITLE = "星云大学";
    private static final String ME_TITLE = "我";
    private static final String MEMBER_URL = System.getProperty("app.server", "http://m.sitebuilder.example") + "/90/3/p2649405090dde7";
    public static boolean sSiteChanged = false;
    /**
     * Set from the SDK's active account in onCreate and shared across the process through this
     * static field.
     */
    public static User currentUser;
    /**
     * One-shot flag: when true, the next onNewIntent clears it and opens the editor for the site
     * carried by that intent.
     */
    public static boolean openEditOnNewIntent = false;

    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadReceiver;
    private DownloadManagerPro downloadHelper;
    private String downloadDir;
    private String downloadFileName;
    /**
     * Id returned by enqueue in startDownload; the receiver ignores completion broadcasts carrying
     * any other id.
     */
    private long downloadId;
    int pendingCount;
    /**
     * Replaced whole by updateSiteList and indexed by SiteFragment.currentSitePosition, which must
     * stay inside its bounds.
     */
    public List<Site> sites;
    RadioGroup tabGroup;
    Button univTab;
    Button serviceTab;
    MenuSiteListAdapter siteAdapter;
    FrameLayout container;
    Toolbar toolbar;
    TextView menuSiteName;
    PopupWindow sitePopup;
    ListView siteListView;
    /**
     * The one visible tab fragment; tab changes hide it, and onActionClose forwards to it.
     */
    ActionFragment currentFragment; // 当前tab页
    SiteFragment homeFragment;
    ChatFragment chatFragment;
    WebFragment webFragment;
    MeFragment meFragment;
    ChangelogBean changelog;
    String apkUrl;


    /**
     * Starts at the time the activity object is created, so a back press within two seconds of
     * that counts as a second press.
     */
    private long lastBackPressTime = System.currentTimeMillis();

    /**
     * Event names matched in onActionEvent; each sender must pass the data type that its case
     * casts to.
     */
    public static final String EVENT_UPDATE_MENU_SITE = "update_menu_site";
    public static final String EVENT_CONFIG_CHANGED = "config_changed";
    public static final String EVENT_REFRESH_NEW_SITE = "refresh_to_new_site";

    public static void launch(Context context) {
        Intent intent = new Intent(context, SiteMainActivity.class);
        context.startActivity(intent);
    }

    public static boolean installApk(Context context, String apkString) {
        boolean result = false;
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkString);
        if (apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()) {
            Uri uri = Uri.parse(new StringBuilder("file://").append(apkString).toString());
            apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Lets the intent start from a context that is not an activity.
            apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(apkIntent);
            result = true;
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_site_main);
        // findTopFragment installs the action bar first; initFragments must set homeFragment
        // before onResume calls into it, and initDownload registers the receiver that onDestroy
        // unregisters.
        findTopFragment();
        initViews();
        initFragments();
        loadUserInfo();
        initDownload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the site list every time the screen returns to the foreground.
        homeFragment.getSiteList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (openEditOnNewIntent) {
            // Cleared before use so a later intent does not reopen the editor.
            openEditOnNewIntent = false;
            // Selects the first site again and reloads the list before leaving for the editor.
            resetSiteSelection();
            // Expects the intent to carry a Parceler-wrapped site under "site"; the editor opens
            // on that site's index page.
            Site lastSite = Parcels.unwrap(intent.getExtras().getParcelable("site"));
            Intent editIntent = new Intent(this, SiteEditActivity.class);
            editIntent.putExtra("site", Parcels.wrap(lastSite));
            editIntent.putExtra("page", lastSite.indexPageId);
            startActivity(editIntent);
        }
    }

    @Override
    public void onActionEvent(String eventType, Object data) {
        // Event types not listed here are ignored.
        switch (eventType) {
            case EVENT_UPDATE_MENU_SITE:
                // Unchecked cast: the sender must pass a List<Site>.
                updateSiteList((List<Site>) data);
                break;
            case "update_actionbar_type":
                updateActionBarType(data);
                break;
            case EVENT_CONFIG_CHANGED:
                onConfigChanged((Site) data);
                break;
            case EVENT_REFRESH_NEW_SITE:
                resetSiteSelection();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ActionFragment target;
        // Each tab selects its fragment and sets the bar. The site tab restores the site-name bar,
        // the web and chat tabs reload their page and show type 8 with the tab's title, and the me
        // tab only sets the title. An unknown id falls back to the site fragment.
        switch (checkedId) {
            case (R.id.tab_site):
                target = homeFragment;
                updateActionBarType(null);
                break;
            case (R.id.tab_univ):
                target = webFragment;
                webFragment.refresh();
                showActionBarPage(8, UNIV_TITLE);
                break;
            case (R.id.tab_service):
                target = chatFragment;
                chatFragment.refresh();
                showActionBarPage(8, SERVICE_TITLE);
                break;
            case (R.id.tab_me):
                target = meFragment;
                showActionBarPage(8, ME_TITLE);
                break;
            default:
                target = homeFragment;
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All fragments stay added, so switching only changes visibility and each tab keeps its
        // state.
        transaction.hide(currentFragment).show(target).commit();
        currentFragment = target;
    }

    /**
     * Looks the toolbar up only once and installs the main action-bar layout on it.
     */
    public void findTopFragment() {
        if (null == toolbar) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar, R.layout.actionbar_main);
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.container);
        menuSiteName = (TextView) findViewById(R.id.tv_menu_site_name);
        tabGroup = (RadioGroup) findViewById(R.id.rg_navi_tabs);
        univTab = (Button) findViewById(R.id.tab_univ);
        serviceTab = (Button) findViewById(R.id.tab_service);
        // These click listeners work alongside the checked-change listener. Re-tapping a radio
        // button that is already checked raises no checked-change event, but onClick still reloads
        // the page.
        univTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        initSitePopup();
    }

    /**
     * Builds the site drop-down once, backed by the sites list, 170 dp wide and as tall as its
     * rows, dismissable by touches outside it.
     */
    private void initSitePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popView = layoutInflater.inflate(R.layout.popup_menu, null);
        siteListView = (ListView) popView.findViewById(R.id.lv_menu);
        siteListView.setOnItemClickListener(this);
        sites = new ArrayList<>();
        siteAdapter = new MenuSiteListAdapter(this, sites);
        siteListView.setAdapter(siteAdapter);
        sitePopup = new PopupWindow(popView);
        sitePopup.setOutsideTouchable(true);
        sitePopup.setFocusable(true);
        // 170 dp converted to pixels for this screen's density.
        int popWidth = DisplayUtil.dip2px(this, 170);
        sitePopup.setWidth(popWidth);
        sitePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sitePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }

    private void initFragments() {
        homeFragment = SiteFragment.newInstance(null);
        chatFragment = ChatFragment.newInstance(CHAT_URL);
        webFragment = WebFragment.newInstance(MEMBER_URL);
        meFragment = MeFragment.newInstance();
        // One transaction adds all four fragments, hides three and tags the site fragment with its
        // class name; addToBackStack records the whole transaction.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.container, chatFragment)
            .add(R.id.container, webFragment)
            .add(R.id.container, meFragment)
            .hide(chatFragment)
            .hide(webFragment)
            .hide(meFragment)
            .add(R.id.container, homeFragment, SiteFragment.class.getName())
            .addToBackStack(SiteFragment.class.getName())
            .commit();
        currentFragment = homeFragment;
    }

    private void loadUserInfo() {
        // Requires an active account, since toString is called on it below.
        currentUser = RalviDor.getInstance().getAccountManager().getActiveAccount();
        LogUtil.d("user info" + currentUser.toString());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    private void initDownload() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadHelper = new DownloadManagerPro(downloadManager);
        downloadReceiver = new DownloadCompleteReceiver();
        // Receives every download completion on the device; onReceive filters by downloadId.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // 延时后进行版本检测
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //get site
        Site selectedSite = siteAdapter.getItem(position);
        // Passes the site and its popup position to the site fragment and shows the site's name in
        // the bar.
        if (null != homeFragment) {
            homeFragment.updateSite(selectedSite, position);
            menuSiteName.setText(selectedSite.siteName);
        }
        sitePopup.dismiss();
        Log.d("SiteStatus-Test:", selectedSite.toString());
    }

    //click event in actionbar and tabs
    @Override
    public void onClick(View v) {
        // Handles the site-name area and new-site icon of the action bar and the two web tab
        // buttons.
        switch (v.getId()) {
            case R.id.ll_menu_site_name:
                toggleSitePopup(v);
                break;
            case R.id.iv_menu_new_site:
                openNewSite();
                break;
            case R.id.tab_univ:
                if (null != webFragment) {
                    webFragment.refresh();
                    showActionBarPage(8, UNIV_TITLE);
                }
                break;
            case R.id.tab_service:
                if (null != homeFragment) {
                    chatFragment.refresh();
                    showActionBarPage(8, SERVICE_TITLE);
                }
                break;
        }
    }

    /**
     * Takes the list reported by the site fragment. The bar name is read from the selected
     * position when that is not negative and the list is non-empty; for example, position 1 of
     * three sites shows the second name. Otherwise the name view is hidden.
     */
    private void updateSiteList(List<Site> siteList) {
        sites = siteList;
        siteAdapter.addAll(siteList);
        siteAdapter.notifyDataSetChanged();
        if (SiteFragment.currentSitePosition >= 0 && siteList.size() > 0) {
            menuSiteName.setText(sites.get(SiteFragment.currentSitePosition).siteName);
        } else{
            menuSiteName.setVisibility(View.GONE);
        }
    }

    private void updateActionBarType(Object exParam) {
        // Null means the site tab: bar type 7, then the name view is looked up again and filled
        // from SiteFragment.mSite when one is set. Any other value goes to bar type 8 as its extra
        // parameter.
        if (exParam == null) {
            ActionBarUtil.updateActionBar(this, 7);
            menuSiteName  = (TextView) findViewById(R.id.tv_menu_site_name);
            if (SiteFragment.mSite != null) {
                menuSiteName.setText(SiteFragment.mSite.siteName);
            }

        } else {
            ActionBarUtil.updateActionBar(this, 8, exParam);
        }
    }

    private void showActionBarPage(Object actionBarType, Object exParam) {
        // actionBarType is unboxed to int, so it must be an Integer, as in the calls with 8.
        ActionBarUtil.updateActionBar(this, (int) actionBarType, exParam);
    }

    @Override
    public void onActionClose() {
        // Lets the visible fragment handle close; the base behaviour runs only when no fragment is
        // set.
        if (null != currentFragment) {
            currentFragment.close();
        } else {
            super.onActionClose();
        }
    }

    @Override
    public void onActionBack() {
        // Two back presses under 2000 ms apart send the user to the home screen without finishing
        // this activity. Example: a press at 10000 ms stores the time and shows the toast. A press
        // at 11500 ms (1500 apart) goes home, while one at 12500 ms shows the toast again and
        // becomes the new reference.
        long backNow = System.currentTimeMillis();
        if (backNow - lastBackPressTime < 2000) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            lastBackPressTime = backNow;
            ToastUtil.showMessage(this, "再按一次退出程序！");
        }
    }

    private void toggleSitePopup(View v) {
        // Opens only when there are sites; the popup drops below the anchor, shifted up by 48 dp.
        if (null != sitePopup && sites.size() != 0) {
            if (sitePopup.isShowing()) {
                sitePopup.dismiss();
            } else {
                sitePopup.showAsDropDown(v, 0, -DisplayUtil.dip2px(this, 48));
            }
        }
    }

    private void openNewSite() {
        NewSiteActivity.start(this);
    }

    /**
     * Reads downloadId, downloadDir and downloadFileName from the activity, so it acts on the
     * download this instance enqueued.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is missing.
            long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeId == downloadId) {
                int downloadStatus = downloadHelper.getStatusById(downloadId);
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    // Rebuilds the path DownloadManager wrote to: external storage root, then
                    // downloadDir, then the file name, e.g. <root>/<downloadDir>/app.apk.
                    String apkPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(downloadDir).append(File.separator)
                            .append(downloadFileName).toString();
                    // Short-circuit order: the installer starts only after the signature matches,
                    // and the new-version flag is cleared only when the installer was started.
                    if (hasMatchingSignature(apkPath) && installApk(context, apkPath)) {
                        CheckNewVersionUtils.getInstance(SiteMainActivity.this).putNewStatus(false);
                    }
                }
            }
        }
    }

    /**
     * True only when the archive parses, declares this app's package name, and its signature array
     * equals the installed one element by element in the same order. Any lookup failure gives
     * false.
     */
    private boolean hasMatchingSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the edited logo, domain and name into the cached entry at
     * SiteFragment.currentSitePosition, then passes the site to the site fragment. The position
     * must be inside the list, or get throws.
     */
    public void onConfigChanged(Site site) {
        MenuSiteListAdapter siteAdapter = this.siteAdapter;
        List<Site> sites = siteAdapter.getSites();
        sites.get(SiteFragment.currentSitePosition).logoUrl = site.logoUrl;
        this.sites.get(SiteFragment.currentSitePosition).domain = site.domain;
        this.sites.get(SiteFragment.currentSitePosition).siteName = site.siteName;
        homeFragment.updateSite(site);
    }

    private void resetSiteSelection() {
        // Selects the first site and asks the site fragment to reload.
        SiteFragment.currentSitePosition = 0;
        homeFragment.getSiteList();
    }

    final void checkUpdate() {
        /* 上次检测超过24小时后进行更新检测 */
        long now = System.currentTimeMillis();
        // 86400 * 1000 = 86,400,000 ms, one day, which fits in an int. The time is stored before
        // the request, so a failed request still waits a full day: a check at hour 0 blocks
        // another until after hour 24.
        if (now > CheckNewVersionUtils.getInstance(this).getCheckTime() + 86400 * 1000) {
            CheckNewVersionUtils.getInstance(this).putCheckTime(now);
            ApiHelper.fetchChangelog("latest", new UpdateCheckCallback(this));
        }
    }

    final int getVersionCode() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 when the package lookup fails.
        return 0;
    }

    final void checkAndroidUpdate() {
        // Asks for the latest changelog of the android platform; the result goes to
        // AndroidUpdateCallback.
        ApiHelper.fetchPlatformChangelog("latest", "android", new AndroidUpdateCallback(this));
    }

    /**
     * DownloadManager exists from API level 9 on, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final void startDownload() {
        downloadDir = "Acme/SiteApp/cache";
        File downloadPath = new File(downloadDir);
        if (!downloadPath.exists() || !downloadPath.isDirectory()) {
            downloadPath.mkdirs();
        }
        downloadFileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        Uri resource = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Saves under the external public directory named by downloadDir, the same place the
        // receiver rebuilds.
        request.setDestinationInExternalPublicDir(downloadDir, downloadFileName);
        request.setTitle(getString(R.string.download_notification_title));
        request.setDescription(getString(R.string.download_notification_description));
        request.setVisibleInDownloadsUi(false);
        request.setMimeType("application/com.acme.siteapp.download.apk");
        // Stored so the receiver can tell this download's completion apart from others.
        downloadId = downloadManager.enqueue(request);
    }
}
