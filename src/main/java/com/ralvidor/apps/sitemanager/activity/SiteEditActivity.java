/*
 * Hosts the site page editor. It fetches the site's page list, shows the chosen page in a
 * PageEditor web view, and lists every page in a right-hand drawer for switching. When script in
 * the page reports a tapped widget through JsBridge, the JSON goes to the main thread via
 * messageHandler. parseWidgetMessage turns it into a typed value and an action code, and the
 * matching editor screen is started for a result. onActivityResult turns each returned WebWidget
 * back into JSON and posts it into the page. The fields site, pages and currentPageIndex are
 * shared by the drawer's publish, settings and page-switch paths.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.adapter.PageManageListAdapter;
import com.ralvidor.apps.sitemanager.callback.ResultCallback;
import com.ralvidor.apps.sitemanager.model.ButtonValue;
import com.ralvidor.apps.sitemanager.model.ImageGalleryValue;
import com.ralvidor.apps.sitemanager.model.ImageMultiValue;
import com.ralvidor.apps.sitemanager.model.ImageSingleValue;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.model.NavValue;
import com.ralvidor.apps.sitemanager.model.SmsButtonValue;
import com.ralvidor.apps.sitemanager.model.TextValue;
import com.ralvidor.apps.sitemanager.model.WebWidget;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.util.JsonHelper;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.PageEditor;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.models.Page;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.services.SiteService;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.sohu.zhan.zhanmanager.R;

import java.util.List;

import org.parceler.Parcels;

/**
 * 站点-编辑
 */
public class SiteEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnActionBarInterActionListener {

    /**
     * Values for Message.what. Code 0 marks raw widget JSON arriving from the page;
     * parseWidgetMessage then overwrites it with one of codes 1 to 8, which picks the editor
     * screen in messageHandler.
     */
    private static final int ACTION_CODE_0 = 0;
    // Web Widget Message
    private static final int ACTION_CODE_1 = 1;
    private static final int ACTION_CODE_2 = 2;
    private static final int ACTION_CODE_3 = 3;
    private static final int ACTION_CODE_4 = 4;
    private static final int ACTION_CODE_5 = 5;
    private static final int ACTION_CODE_6 = 6;
    private static final int ACTION_CODE_7 = 7;
    // Link item message
    private static final int ACTION_CODE_8 = 8;
    private static final int ACTION_CODE_9 = 9;

    Toolbar toolbar;

    DrawerLayout drawerLayout;

    TextView pageManageText;
    ListView pageList;
    TextView publishButton;
    TextView settingButton;

    PageEditor pageEditor;
    ProgressBar loadingBar;

    PageManageListAdapter pageListAdapter;

    // 当前预览的页面位置
    int currentPageIndex = 0;
    /**
     * Set in loadPages and reused by publishPage, so publishing relies on the page list having
     * been requested first.
     */
    SiteService siteService;
    Site site;
    /**
     * Stays null until getPageList returns; openPageSetting and publishPage return early while it
     * is null.
     */
    List<Page> pages;
    /**
     * Comes from the optional "page" extra and may be null, in which case the first page is
     * opened.
     */
    String targetPageId;
    // the widget last tapped in the page, sent whole to its editor
    WebWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the layout inflates with it.
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }

        if (getIntent().getExtras() == null) {
            // Launching without extras fails at once; a missing "site" extra inside a non-null
            // bundle is not checked here.
            throw new IllegalStateException("Site data must be passed");
        } else {
            site = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
            targetPageId = getIntent().getStringExtra("page");
        }

        setContentView(R.layout.activity_site_edit);
        // Views must be bound before loadPages, because its callback writes to the toolbar, list
        // and editor.
        initViews();
        loadPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any soft keyboard left open when returning from an editor screen, using the web
        // view's window token.
        SoftKeyboardUtil.hideIfNecessary(this, pageEditor.getWindowToken());
    }

    public void setupToolbar() {
        // The toolbar is looked up lazily, so calling setupToolbar again reuses the same view.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    private void initViews() {
        setupToolbar();
        ActionBarUtil.updateActionBar(this, 6);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pageManageText = (TextView) findViewById(R.id.tv_page_manage);
        pageList = (ListView) findViewById(R.id.lv_page_list);
        publishButton = (TextView) findViewById(R.id.tv_page_publish);
        settingButton = (TextView) findViewById(R.id.tv_page_setting);
        pageEditor = (PageEditor) findViewById(R.id.ww_page_editor);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        // Keeps the web view from taking focus, so the page does not pull up the keyboard by
        // itself.
        pageEditor.setFocusable(false);
        pageManageText.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        pageList = (ListView) findViewById(R.id.lv_page_list);
        // Taps on a page row are handled by onItemClick, which switches the previewed page.
        pageList.setOnItemClickListener(this);
    }

    // 设置页面列表和初始编辑页面
    final void setupPageList() {
        // Runs only after loadPages has filled pages; it builds the drawer list and picks the page
        // to open.
        updatePublishButton();
        toolbar.setTitle(site.siteName);
        pageListAdapter = new PageManageListAdapter(this, pages);
        // The list adapter is wrapped so rows fade in; the wrapper, not pageListAdapter, is what
        // the ListView holds.
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(pageListAdapter);
        animAdapter.setAbsListView(pageList);
        pageList.setDividerHeight(0);
        pageList.setAdapter(animAdapter);
        // Searches for the requested page id. With no match, currentPageIndex keeps its earlier
        // value, which starts at 0. For example, target "p3" among ids [p1, p2, p3] gives index 2.
        if (targetPageId != null) {
            for (int i = 0; i < pages.size(); i ++) {
                if (pages.get(i).pageId.equals(targetPageId)) {
                    currentPageIndex = i;
                    break;
                }
            }
        }
        pageEditor.loadPage(pages.get(currentPageIndex).pageId);
        pageListAdapter.setCurItem(currentPageIndex);

        // The loading bar follows the web view's progress: 100 hides it and any lower value shows
        // it. onItemClick reads this visibility to tell whether a load is still running.
        pageEditor.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Exposes JsBridge to page script under the name "PE", so the page can call
        // PE.onWebWidgetIdResult(json) when a widget is tapped.
        pageEditor.addJavascriptInterface(new JsBridge(), "PE");
    }

    // 获取页面列表
    private void loadPages() {
        siteService = RalviDor.getInstance().getApiClient().getSiteService();
        // The callback runs when the list arrives and only then builds the drawer and loads a
        // page; until then pages stays null.
        siteService.getPageList(site.siteId, new ResultCallback<PagingList<Page>>(this) {
            @Override public void onResult(PagingList<Page> result) {
                pages = result.list;
                setupPageList();
            }
        });
    }

    private void updatePublishButton() {
        // Enabled state and full opacity are restored first, so the button is always recomputed
        // from the current site flags.
        publishButton.setAlpha(1f);
        publishButton.setEnabled(true);
        publishButton.setText(site.isPublished ? "更新" : "上线");
        // 未认证
        if (site.verifyStatus == 3) {
            // An unverified site only dims the button and leaves it clickable, so onClick can
            // still show the "verify first" toast.
            publishButton.setAlpha(0.5f);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled editor leaves the page as it was.
        if (resultCode == RESULT_OK) {
            String postMessage = null;
            // Request codes pair with the launches in messageHandler: 10 single image, 9 multi
            // image, 11 gallery, 8 text, 12 nav, 14 button, 15 SMS or contact, 16 link. Code 17
            // pairs with openPageSetting.
            switch (requestCode) {
                case 10:
                    WebWidget imageResult = (WebWidget) data.getSerializableExtra("single_image_result");
                    postMessage = JsonHelper.toJson(imageResult);
                    LogUtil.d(postMessage);
                    // The edited widget goes back to the page as JSON; the page script is what
                    // applies it.
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 9:
                    WebWidget resultImageMulti = (WebWidget) data.getSerializableExtra("multi_image_result");
                    postMessage = JsonHelper.toJson(resultImageMulti);
                    LogUtil.d(postMessage);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 11:
                    WebWidget resultImageGallery = (WebWidget) data.getSerializableExtra("image_gallery_result");
                    postMessage = JsonHelper.toJson(resultImageGallery);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 8:
                    WebWidget textResult = (WebWidget) data.getSerializableExtra("text_edit_result");
                    postMessage = JsonHelper.toJson(textResult);
                    LogUtil.d(postMessage);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 12:
                    WebWidget navResult = (WebWidget) data.getSerializableExtra("nav");
                    postMessage = JsonHelper.toJson(navResult);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 14:
                    WebWidget result = (WebWidget) data.getSerializableExtra("button");
                    postMessage = JsonHelper.toJson(result);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 15:
                    WebWidget smsResult = (WebWidget) data.getSerializableExtra("sms");
                    postMessage = JsonHelper.toJson(smsResult);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 16:
                    WebWidget linkResult = (WebWidget) data.getExtras().getSerializable("link_result");
                    postMessage = JsonHelper.toJson(linkResult);
                    LogUtil.d("REQ_EDIT_WEB_WIDGET_LINK:" + postMessage);
                    pageEditor.postWidgetResult(postMessage);
                    break;
                case 17:
                    // openPageSetting put a page id under this same key, and the value read back
                    // is what loadPage receives.
                    String pageName = data.getStringExtra(PageSettingActivity.EXTRA_PAGE_NAME);
                    pageEditor.loadPage(pageName);
                    // Re-marks the current row, since the drawer selection still points at
                    // currentPageIndex.
                    pageListAdapter.setCurItem(currentPageIndex);
                    break;
                case 18:
                    String newName = data.getStringExtra("page_name_result");
                    int pagePosition = data.getIntExtra("page_name_position", -1);
                    // Updates the title in place and refreshes the list; the web view is not
                    // reloaded.
                    pages.get(pagePosition).pageTitle = newName;
                    pageListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // 接Toolbar回调
    @Override public void onActionBack() {
        // Stores the page being viewed in a static field of SiteBrowseActivity, so that screen can
        // show the same page after this one finishes.
        SiteBrowseActivity.previewCounter = currentPageIndex;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override public void onActionMenu() {
        // The menu action toggles the right-hand page drawer.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
    @Override public void onActionDone() {}

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_page_publish:
                // A published site is refreshed directly. An unpublished one must be verified
                // first: status 3 shows a toast, and any other status opens the publish flow.
                if (site.isPublished ) {
                    // 已发布
                    publishPage();
                } else {
                    if (site.verifyStatus == 3) {
                        ToastUtil.showMessage(this, "请先认证站点");
                    } else {
                        openPublish();
                    }
                }
                break;
            case R.id.tv_page_setting:
                openPageSetting();
                break;
        }
        // Every click closes the drawer, including the page-manage label, which has no case of its
        // own.
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    private void openSiteMain() {
        Intent intent = new Intent(this, SiteMainActivity.class);
        intent.putExtra("site", Parcels.wrap(site));
        intent.putExtra("back", "ok");
        startActivity(intent);
    }

    // 页面设置：结果（页面 id）回到 17
    private void openPageSetting() {
        if (pages == null) {
            return;
        }
        Intent intent = new Intent(this, PageSettingActivity.class);
        // Passes the current page's id; the result comes back under request code 17.
        intent.putExtra(PageSettingActivity.EXTRA_PAGE_NAME, pages.get(currentPageIndex).pageId);
        startActivityForResult(intent, 17);
    }

    private void openPublish() {
        SitePublishFreightActivity.launch(this, site);
    }

    private void publishPage() {
        if (pages == null) {
            return;
        }
        // Refreshes the current page, passing the current time in milliseconds as a string. On
        // success the local site is marked published before SiteMainActivity is opened with it.
        siteService.refreshPage(pages.get(currentPageIndex).pageId, String.valueOf(System.currentTimeMillis()),
                new ResultCallback<Object>(this) {

            @Override public void onResult(Object result) {
                ToastUtil.showMessage(SiteEditActivity.this, "发布成功");
                // 打开SiteMainActivity
                site.isPublished = true;
                Intent intent = new Intent(SiteEditActivity.this, SiteMainActivity.class);
                intent.putExtra("site", Parcels.wrap(site));
                intent.putExtra("back", "ok");
                startActivity(intent);
            }
        });
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index and selection are updated before loading, so the drawer highlights the new row at
        // once.
        this.currentPageIndex = position;
        pageListAdapter.setCurItem(this.currentPageIndex);
        // A visible loading bar means the previous page is still loading, so that load is stopped
        // before the new one starts.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            pageEditor.stopLoading();
        }
        pageListAdapter.setCurItem(position);
        pageEditor.loadPage(pages.get(position).pageId);
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    // Web widget Message
    final void postWidgetMessage(final String quest) {
        messageHandler.post(new Runnable() {
            @Override public void run() {
                pageEditor.loadPage(quest);
            }
        });
    }

    /**
     * Parses the JSON twice: once as WebWidget to read its name, then the value part into a type
     * chosen by that name. It also stores the widget in the field widget. Unknown names return
     * false with msg untouched. "title" returns true but sets no code.
     */
    final boolean parseWidgetMessage(String jsonString, Message msg) {
        WebWidget webWidget = JsonHelper.fromJson(jsonString, WebWidget.class);
        widget = webWidget;
        switch (webWidget.name) {
            case "pic":
                // For example, {"name":"pic",...} yields an ImageSingleValue and code 1, which
                // opens ImageSingleActivity with request 10.
                msg.obj = JsonHelper.fromJsonValue(jsonString, ImageSingleValue.class);
                msg.what = ACTION_CODE_1;
                break;
            case "picgroup":
                msg.obj = JsonHelper.fromJsonValue(jsonString, ImageMultiValue.class);
                msg.what = ACTION_CODE_2;
                break;
            case "focus":
                ImageGalleryValue value = JsonHelper.fromJsonValue(jsonString, ImageGalleryValue.class);
                msg.obj = value;
                msg.what = ACTION_CODE_3;
                LogUtil.d(msg.obj.toString());
                break;
            case "text":
                msg.obj = JsonHelper.fromJsonValue(jsonString, TextValue.class);
                msg.what = ACTION_CODE_4;
                break;
            case "title":
                break;
            case "nav":
                msg.obj = JsonHelper.fromJsonValue(jsonString, NavValue.class);
                msg.what = ACTION_CODE_5;
                break;
            case "theme-nav-23":
            case "theme-nav-28":
            case "theme-nav-29":
            case "theme-nav-30":
                // These theme navigation names share the nav value type and the nav editor with
                // plain "nav".
                msg.obj = JsonHelper.fromJsonValue(jsonString, NavValue.class);
                msg.what = ACTION_CODE_5;
                break;
            case "button":
                msg.obj = JsonHelper.fromJsonValue(jsonString, ButtonValue.class);
                msg.what = ACTION_CODE_6;
                break;
            case "mobile_button":
            case "sms_button":
                // Phone and SMS buttons share one value type and code 7, which opens the contact
                // editor with request 15.
                msg.obj = JsonHelper.fromJsonValue(jsonString, SmsButtonValue.class);
                msg.what = ACTION_CODE_7;
                Log.d("SmsButton", msg.obj.toString());
                break;
            case "link":
                msg.obj = JsonHelper.fromJsonValue(jsonString, LinkItem.class);
                msg.what = ACTION_CODE_8;
                Log.d("link", msg.obj.toString());
                break;
            default:
                return false;
        }
        return true;
    }

    private void postRefresh() {
        messageHandler.post(new Runnable() {
            @Override public void run() {
                pageEditor.loadPage("");
            }
        });
    }

    /**
     * Its methods are called from script in the page and run on the web view's background thread,
     * not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface public void onWebWidgetIdResult(String msg) {
            // The widget JSON is posted to messageHandler so parsing and starting an activity
            // happen on the main thread.
            Message message = messageHandler.obtainMessage();
            message.what = ACTION_CODE_0;
            message.obj = msg;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface public void onSaveDraftCallback(boolean success) {
            // The page reports whether its draft save succeeded, and a matching toast is shown.
            if (success) {
                ToastUtil.showMessage(SiteEditActivity.this, getResources().getString(R.string.activity_edit_draft_save_success));
            } else {
                ToastUtil.showMessage(SiteEditActivity.this, getResources().getString(R.string.activity_edit_draft_save_failure));
            }
        }
    }

    /**
     * Created with no Looper argument while the activity is built, so it is bound to the main
     * thread's looper.
     */
    Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_CODE_0:
                    // Overwrites msg.what and msg.obj: what becomes codes 1 to 8 and obj becomes
                    // the typed value. When no code is set, what stays 0 and the inner switch
                    // starts nothing.
                    parseWidgetMessage((String) msg.obj, msg);
                    // The parsed value is put back into the tapped widget, so each editor receives
                    // the whole widget with a typed value.
                    widget.value = msg.obj;
                    switch (msg.what) {
                        case ACTION_CODE_1:
                            Intent intent1 = new Intent(SiteEditActivity.this, ImageSingleActivity.class);
                            intent1.putExtra("site", Parcels.wrap(site));
                            intent1.putExtra("single_image_origin", widget);
                            startActivityForResult(intent1, 10);
                            break;
                        case ACTION_CODE_2:
                            Intent intent2 = new Intent(SiteEditActivity.this, ImageMultiActivity.class);
                            intent2.putExtra("multi_image_origin", widget);
                            intent2.putExtra("site", Parcels.wrap(site));
                            startActivityForResult(intent2, 9);
                            break;
                        case ACTION_CODE_3:
                            Intent intent3 = new Intent(SiteEditActivity.this, ImageGalleryActivity.class);
                            ImageGalleryValue value = (ImageGalleryValue) msg.obj;
                            LogUtil.d(value.toString());
                            intent3.putExtra("image_gallery_origin", widget);
                            intent3.putExtra("site", Parcels.wrap(site));
                            startActivityForResult(intent3, 11);
                            break;
                        case ACTION_CODE_4:
                            Intent intent4 = new Intent(SiteEditActivity.this, RichTextEditActivity.class);
                            intent4.putExtra("text_edit_origin", widget);
                            intent4.putExtra("site", Parcels.wrap(site));
                            startActivityForResult(intent4, 8);
                            break;
                        case ACTION_CODE_5:
                            Intent intentNav = new Intent(SiteEditActivity.this, NavEditActivity.class);
                            NavValue nav = (NavValue) msg.obj;
                            intentNav.putExtra("nav", widget);
                            intentNav.putExtra("nav_site", Parcels.wrap(site));
                            startActivityForResult(intentNav, 12);
                            break;
                        case ACTION_CODE_6:
                            Intent intentButton = new Intent(SiteEditActivity.this, ButtonEditActivity.class);
                            intentButton.putExtra("button", widget);
                            intentButton.putExtra("site", Parcels.wrap(site));
                            startActivityForResult(intentButton, 14);
                            break;
                        case ACTION_CODE_7:
                            // The contact editor is started by its own helper with request code
                            // 15. Its result is read under the "sms" key.
                            ContactActivity.launchFromActivity(
                                    SiteEditActivity.this,
                                    site,
                                    widget,
                                    15);
                            break;
                        case ACTION_CODE_8:
                            Intent intent7 = new Intent(SiteEditActivity.this, LinkEditActivity.class);
                            LinkItem linkItem = (LinkItem) msg.obj;
                            intent7.putExtra("link_origin", widget);
                            intent7.putExtra("site", Parcels.wrap(site));
                            // Link edits return under request code 16 and are read from the
                            // "link_result" extra.
                            startActivityForResult(intent7, 16);
                            break;
                        default:
                            break;
                    }
            }
        }
    };
}
