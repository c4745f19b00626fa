/*
 * Sets up Cordova by hand the way CordovaActivity does: config.xml is parsed before
 * super.onCreate, the CordovaInterfaceImpl restores saved state, then the web view is built, added
 * to its container, initialised with the plugins and tied to the interface's plugin manager before
 * any URL loads. The action bar methods parse their JSON on the calling thread, so bad input fails
 * back to the caller, and post all view work through runOnUiThread. The toolbar's right slot
 * serves either a popup menu or a next button; mMenuCallback and mNextCallback hold the page
 * callback that answers the tap, and showing one clears the other's callback.
 */
package org.apache.cordova.plugins.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.apache.cordova.plugins.actionbar.module.KZWebMenu;
import org.apache.cordova.plugins.actionbar.module.KZWebMenuItem;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The Cordova host of the site builder's web pages: an AppCompat activity holding a CordovaWebView
 * ({@link #appView}) under a toolbar ({@link KZToolBar}) whose colours, title, menu and "next"
 * button the pages set through the KZActionBar plugin (arguments in the {@link KZWebMenu} shape).
 * It loads the "url" extra, or config.xml's start page; the plugins are the ones config.xml names.
 */
public class KZWebActivity extends AppCompatActivity implements KZToolBar.KZToolbarListener {

    /** What a menu's callback hears when the "next" button is tapped. */
    static final String NEXT_TAPPED = "next";

    /**
     * Set in onCreate; the lifecycle forwards below use it, and only onDestroy checks it for null.
     */
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;

    protected KZToolBar mToolBar;
    KZMenusAdapter mMenusAdapter;
    KZPopupMenuWindow mMenuWindow;
    /** the page's callbacks for menu taps and for the next button; kept open, dropped on navigation */
    CallbackContext mMenuCallback;
    CallbackContext mNextCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // Intent extras override config.xml preferences of the same name; this must happen before
        // createEngine below reads the preferences.
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        super.onCreate(savedInstanceState);

        cordovaInterface = new CordovaInterfaceImpl(this);
        // Restores what onSaveInstanceState stored, before any plugin exists; onCordovaInit below
        // passes it on to them.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        setContentView(R.layout.activity_kz_web);
        // The toolbar and popup menu exist before the web view, so a page's first action bar call
        // finds them ready.
        setupToolBar();

        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
        ((FrameLayout) findViewById(R.id.kz_web_container)).addView(appView.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // init registers the config.xml plugins and creates the plugin manager, which
        // onCordovaInit needs on the next line.
        appView.init(cordovaInterface, pluginEntries, preferences);
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        ((WebView) appView.getView()).getSettings().setUserAgentString(generateUserAgent());

        // A missing or empty url extra falls back to config.xml's start page.
        String url = getIntent().getStringExtra("url");
        // The true flag asks Cordova to recreate the plugins for this load.
        appView.loadUrlIntoView(TextUtils.isEmpty(url) ? launchUrl : url, true);
    }

    private void setupToolBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar bar = getSupportActionBar();
        // The stock title and home views are hidden and the custom view enabled, so KZToolBar
        // fills the bar.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        // Inflated without a parent; its layout comes from setCustomView, after which the
        // AppCompat Toolbar is its parent and that Toolbar's content insets are zeroed so the
        // custom bar spans edge to edge.
        mToolBar = (KZToolBar) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.kz_tool_bar, null);
        bar.setCustomView(mToolBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((Toolbar) mToolBar.getParent()).setContentInsetsAbsolute(0, 0);
        mToolBar.setKZToolbarListener(this);
        // The close button shows from the start, and the empty right text means no next button
        // until a page sets one.
        mToolBar.setShowCloseEnabled(true);
        mToolBar.setRightText("");

        // Rows are 160 dp by 48 dp, converted to pixels.
        mMenusAdapter = new KZMenusAdapter(this, DisplayUtil.dip2px(this, 160), DisplayUtil.dip2px(this, 48), false);
        ListView list = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
        list.setAdapter(mMenusAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes first, then the tapped item's id goes to the page's menu
                // callback, kept open for later taps; with no callback nothing is sent.
                mMenuWindow.dismiss();
                KZWebMenuItem item = (KZWebMenuItem) mMenusAdapter.getItem(position);
                keep(mMenuCallback, item.id);
            }
        });
        // The popup is as wide as the 160 dp rows.
        mMenuWindow = new KZPopupMenuWindow.Builder().with(this).width(DisplayUtil.dip2px(this, 160))
                .contentView(list).margins(new int[]{0, 0, DisplayUtil.dip2px(this, 8), 0}).build();
    }

    /**
     * The user agent the web view sends; subclasses add the app's own.
     */
    public String generateUserAgent() {
        // Reads the engine's settings, so it works only once onCreate has built appView.
        return ((WebView) appView.getView()).getSettings().getUserAgentString();
    }

    /**
     * KZActionBar "config": the whole action bar (colours, title, next button, menus) at once.
     */
    public void configActionbar(String json, CallbackContext callbackContext) throws JSONException {
        // Parsed here, on the calling thread, so bad JSON or a bad colour throws JSONException to
        // the caller before any UI change.
        final KZWebMenu menu = parse(json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status bar colour needs Lollipop or later; older devices skip it without
                // error.
                if (!TextUtils.isEmpty(menu.statusBarColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor(menu.statusBarColor));
                }
                if (!TextUtils.isEmpty(menu.actionBarColor)) {
                    // The colour goes on both the action bar background and the custom toolbar.
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(menu.actionBarColor)));
                    mToolBar.setBackgroundColor(Color.parseColor(menu.actionBarColor));
                }
                showTitle(menu);
            }
        });
        // Menus win: when both menus and next are given, only the menus appear and the callback
        // serves menu taps. With neither, the right slot and both callbacks stay as they were.
        if (menu.menus != null && !menu.menus.isEmpty()) {
            showMenus(menu, callbackContext);
        } else if (!TextUtils.isEmpty(menu.next)) {
            showNext(menu, callbackContext);
        }
    }

    /**
     * An overload beside Activity.setTitle(CharSequence); only the title and its colour change,
     * and the callback is never answered or kept.
     */
    public void setTitle(String json, CallbackContext callbackContext) throws JSONException {
        final KZWebMenu menu = parse(json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTitle(menu);
            }
        });
    }

    /**
     * An empty menus list clears the menu; the more icon still shows, but tapping it opens nothing
     * because onActionRight checks the item count.
     */
    public void setMenu(String json, CallbackContext callbackContext) throws JSONException {
        showMenus(parse(json), callbackContext);
    }

    /**
     * showNext clears only the menu callback, not the menu entries or the more icon.
     */
    public void setNext(String json, CallbackContext callbackContext) throws JSONException {
        showNext(parse(json), callbackContext);
    }

    /**
     * A new page: the last page's menus and next button go, with the callbacks they answered on.
     */
    public void resetMenu() {
        // The callbacks are cleared at once on the calling thread, before the view cleanup runs on
        // the UI thread, so from here on a tap sends nothing.
        mMenuCallback = null;
        mNextCallback = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMenusAdapter.clear();
                mToolBar.setRightText("");
            }
        });
    }

    private KZWebMenu parse(String json) throws JSONException {
        try {
            // Gson returns null for empty input, which becomes a JSONException too.
            KZWebMenu menu = new Gson().fromJson(json, KZWebMenu.class);
            if (menu == null) {
                throw new JSONException("no action bar arguments");
            }
            checkColor(menu.statusBarColor);
            checkColor(menu.actionBarColor);
            checkColor(menu.titleColor);
            checkColor(menu.nextColor);
            return menu;
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Throws for a colour that Color.parseColor cannot read, before it reaches the UI thread. */
    private static void checkColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // The result is discarded; only the throw matters. "#336699" passes, while the short
            // "#369" throws IllegalArgumentException.
            Color.parseColor(color);
        }
    }

    private void showTitle(KZWebMenu menu) {
        // Shows the bar on every call, so any config or title call makes it visible again.
        getSupportActionBar().show();
        // null keeps the previous title, while an empty string replaces it.
        if (menu.title != null) {
            mToolBar.setTitle(menu.title);
        }
        if (!TextUtils.isEmpty(menu.titleColor)) {
            mToolBar.setTitleColor(Color.parseColor(menu.titleColor));
        }
    }

    private void showMenus(final KZWebMenu menu, CallbackContext callbackContext) {
        // The callbacks swap on the calling thread; the view work follows on the UI thread.
        mMenuCallback = callbackContext;
        mNextCallback = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().show();
                // The icon layout is used if any item has a non-zero iconRes; e.g. items with
                // iconRes 0, 0 and one drawable id set it to true.
                boolean withIcon = false;
                for (KZWebMenuItem item : menu.menus) {
                    withIcon |= item.iconRes != 0;
                }
                mMenusAdapter.mMenuWithIcon = withIcon;
                mMenusAdapter.clear();
                mMenusAdapter.addMenus(menu.menus);
                mToolBar.setRightDrawable(R.drawable.action_more);
                mToolBar.setShowRightEnabled(true);
            }
        });
    }

    private void showNext(final KZWebMenu menu, CallbackContext callbackContext) {
        mNextCallback = callbackContext;
        mMenuCallback = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().show();
                mToolBar.setRightText(menu.next);
                if (!TextUtils.isEmpty(menu.nextColor)) {
                    // Colours the toolbar's right TextView directly; without nextColor the
                    // previous colour stays.
                    mToolBar.mRightTextView.setTextColor(Color.parseColor(menu.nextColor));
                }
            }
        });
    }

    /** Answers a page's kept callback and keeps it open for the next tap. */
    private static void keep(CallbackContext callback, String message) {
        if (callback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, message);
            // Keeping the callback lets the same page callback hear every later tap instead of
            // closing after the first.
            result.setKeepCallback(true);
            callback.sendPluginResult(result);
        }
    }

    @Override
    public void onActionLeft(View v) {
        // The back action walks the web history first and closes the activity only from the first
        // page.
        if (appView.canGoBack()) {
            appView.backHistory();
        } else {
            finish();
        }
    }

    @Override
    public void onActionRight(View v) {
        // right_text is the next button; any other right view is the more icon, which opens the
        // popup only when it has items.
        if (v.getId() == R.id.right_text) {
            keep(mNextCallback, NEXT_TAPPED);
        } else if (mMenusAdapter.getCount() > 0) {
            mMenuWindow.showBelow(v);
        }
    }

    @Override
    public void onActionClose(View v) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle calls are forwarded so the engine and plugins follow the activity.
        appView.handleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // true keeps the page's JavaScript running through pause and resume.
        appView.handleResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appView.handlePause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        appView.handleStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a showing popup first keeps its window from outliving the activity.
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        }
        // Guards an activity destroyed before onCreate got as far as building the web view.
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the plugins.
        appView.onNewIntent(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // as CordovaActivity: remembers the request, so a plugin's result finds its way back
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // super first, then Cordova routes the result to the plugin whose request is pending.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cordova's state goes into the bundle before super saves, and onCreate reads it back.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Permission results go to the requesting plugin; a JSONException there is only
            // printed.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
