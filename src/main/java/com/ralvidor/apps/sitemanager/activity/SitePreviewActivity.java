/*
 * Full-screen WebView that loads the preview address from the app.server system property, falling
 * back to a built-in default. initWebView enables JavaScript and DOM storage, fits the page to the
 * screen width and hides zoom controls before the URL is loaded.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;

/**
 * Implements the bar listener with no-op methods and overrides initActionBar as a no-op, so
 * BaseActivity's onStart sets up no bar here.
 */
public class SitePreviewActivity extends BaseActivity implements OnActionBarInterActionListener {
    WebView mSitePreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_preview);
        mSitePreView = (WebView) findViewById(R.id.ww_site_preview);
        initWebView(mSitePreView);
        mSitePreView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mSitePreView.setWebViewClient(new WebViewClient());
        mSitePreView.loadUrl(System.getProperty("app.server", "http://site-preview.example"));
    }

    // init
    private void initWebView(WebView wv) {
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 支持 viewport 宽度
        webSettings.setUseWideViewPort(true);
        // 按屏幕宽度缩放显示网页
        webSettings.setLoadWithOverviewMode(true);
        // 不使用内置缩放
        webSettings.setBuiltInZoomControls(false);
        // No zoom control
        if (Build.VERSION.SDK_INT > 11) {
            // Called only on API levels above 11.
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        // 允许File访问
        webSettings.setAllowFileAccess(true);
        // 启用 DOM storage
        webSettings.setDomStorageEnabled(true);
        // 加载用webView的请求的策略
        // * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // * LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void initActionBar() {
        //NOP
    }

    @Override
    public void onActionBack() {
        //NOP
    }

    @Override
    public void onActionDone() {
        //NOP
    }

    @Override
    public void onActionMenu() {
        //NOP
    }
}
