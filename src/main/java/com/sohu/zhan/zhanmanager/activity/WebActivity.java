/*
 * Hosts a WebView with a progress indicator that loads a URL handed in through the launch intent.
 * The toolbar title follows the page title, and its overflow menu offers home, reload and
 * settings. The static open methods pack the URL and a session flag into the intent, and onCreate
 * reads them back and calls loadUrl. With a token, loadUrl first fetches an auth code and loads
 * the server's login endpoint carrying the code and the encoded target; without one it either
 * redirects to login or loads the URL directly. Back presses walk the WebView history before
 * finishing.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.OauthCode;
import com.sohu.sdk.services.SiteService;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.base.BaseActivity;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.MultiItemTypeAdapter;
import com.sohu.zhan.zhanmanager.utils.SessionUtil;
import com.sohu.zhan.zhanmanager.utils.ToolBarHelper;
import com.sohu.zhan.zhanmanager.view.OverFlowMenu;
import com.sohu.zhan.zhanmanager.view.ProgressWebView;

/**
 * 专门用来处理webview的需求的Activity
 */
public class WebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";

    //提供的分享加载页面
    protected ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        //init toolbar
        initToolBar();

        //init web view
        initWebView();

        //是否需要跳转登录，默认需要；公开页面http://www.ralvidor.com/open/xxxxxx 不需要
        //需要跳转登录,http://www.ralvidor.com/xxxx/xxxx
        String url = getIntent().getStringExtra("extra_key_url");
        // The flag defaults to true, so callers that omit it get the login redirect when no token
        // is present.
        boolean needSession = getIntent().getBooleanExtra("extra_key_need_session", true);

        //如果URL不为空则请求url
        if (!TextUtils.isEmpty(url)) {
            // A null or empty URL leaves the WebView blank, because nothing is loaded.
            loadUrl(url, needSession);
        }
    }

    /**
     * The right icon opens an overflow menu anchored to the toolbar root view.
     */
    private void initToolBar() {
        final ToolBarHelper.ToolBar toolBar = getToolBar();
        toolBar.setLeftImage(R.drawable.ic_close);
        toolBar.setRightImage(R.drawable.ic_more);
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OverFlowMenu menu = new OverFlowMenu(mContext);
                menu.show(toolBar.getRoot());
                // Position 0 opens the main screen, 1 reloads the current page and 2 opens
                // settings. Any other position only dismisses the menu.
                menu.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        switch (position) {
                            case 0://回到首页
                                startActivity(new Intent(mContext, MainActivity.class));
                                break;
                            case 1://刷新
                                webView.reload();
                                break;
                            case 2://设置
                                startActivity(new Intent(mContext, SettingsActivity.class));
                                break;
                        }

                        menu.dismiss();
                    }
                });
            }
        });
    }

    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.webview);
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        // ProgressChromeClient is an inner class of ProgressWebView, so it is created through the
        // webView instance. Each page title received is copied into the toolbar.
        webView.setWebChromeClient(webView.new ProgressChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                getToolBar().setTitle(s);
            }
        });

        WebSettings settings = webView.getSettings();
        //是否使用WideViewport
        settings.setUseWideViewPort(true);
        //是否支持JS
        settings.setJavaScriptEnabled(true);
        //是否启用DomStorage
        settings.setDomStorageEnabled(true);
        //是否启用缓存
        settings.setAppCacheEnabled(true);
        //是否启动数据库
        settings.setDatabaseEnabled(true);
        //缓存路径
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(dir);
        //允许https与http混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Defaults needSession to true, so this page requires login.
     */
    public static void open(Context context, String url) {
        open(context, url, true);
    }

    /**
     * @param needSession true 如果没有登陆，那么会跳转到登陆界面；登录授权的URL：http://www.ralvidor.com/xxxx/xxxx
     *                     false http://www.ralvidor.com/open/xxxxx
     */
    public static void open(Context context, String url, boolean needSession) {
        Intent intent = new Intent(context, WebActivity.class);
        // These extra keys must match the ones onCreate reads back.
        intent.putExtra("extra_key_url", url);
        intent.putExtra("extra_key_need_session", needSession);
        context.startActivity(intent);
    }

    /**
     * Picks one of three paths: with a token, it wraps the URL in an auth-code login hop; without
     * one, it either redirects to login when needSession is true or loads the URL as is.
     */
    protected void loadUrl(final String url, boolean needSession) {
        if (SessionUtil.checkToken(this)) {
            //如果存在require session，那么加载Url
            SiteService siteService = RalviDor.getInstance()
                    .getApiClient()
                    .getSiteService();
            // The auth code is requested for the active account's user id.
            long userId = RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId();
            siteService.getAuthCode(userId, new Callback<OauthCode>() {
                @Override
                public void success(Result<OauthCode> result) {
                    // The host comes from the "app.server" system property, or the fixed fallback
                    // when that is unset. Uri.encode turns a target like "a/b?c=1" into
                    // "a%2Fb%3Fc%3D1", so the whole target travels as a single callback parameter.
                    String temp = System.getProperty("app.server", "http://www.ralvidor.com") + "/open/login?authcode=%s&callback=%s";
                    String formatUrl = String.format(temp, result.data.oauthcode, Uri.encode(url));
                    webView.loadUrl(formatUrl);
                }

                @Override
                public void failure(RalviDorException exception) {
                    // If the auth code cannot be fetched, the target is still shown, just without
                    // the login hop.
                    webView.loadUrl(url);
                }
            });
        } else {
            //如果不存在require session，则分两类

            //1.如果需要session，则跳转到登录页面
            if (needSession) {
                // Returns without loading anything, so the WebView stays blank.
                SessionUtil.jumpToLogin(this);
                return;
            }

            //2.不需要session则直接访问url
            webView.loadUrl(url);
        }
    }


    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView first; only with no history left
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
