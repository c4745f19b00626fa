/*
 * A WebView used to preview a site. Its constructor installs default web and chrome clients and
 * applies the same settings that PageEditor uses: JavaScript and DOM storage on, wide viewport
 * with overview mode, zoom controls hidden, file access allowed and the default cache mode. Unlike
 * PageEditor, it injects no script after loading.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SitePreviewer extends WebView {
    Context context;

    public SitePreviewer(Context context) {
        this(context, null);
    }

    public SitePreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        //  init configurations
        setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient installed, links followed in the preview load inside this
        // view rather than in an external browser.
        setWebViewClient(new WebViewClient());
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); //设定支持viewport
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        // Only API levels above 11 get the call, because setDisplayZoomControls does not exist
        // before API 11.
        if (Build.VERSION.SDK_INT > 11) {
            settings.setDisplayZoomControls(false); //隐藏缩放按钮
        }

        settings.setUseWideViewPort(true); //自适应屏幕
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

}
