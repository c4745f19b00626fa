/*
 * WebView subclass for previewing button appearance. Each constructor installs plain WebViewClient
 * and WebChromeClient instances and then the same settings BrowserView uses: JavaScript and DOM
 * storage on, wide viewport with overview mode, zoom controls hidden, file access allowed and
 * default caching.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.ralvidor.apps.sitemanager.model.ButtonValue;

public class ButtonApperanceWebView extends WebViewCompat {
    boolean enabled = true;
    double progress = 0;

    ButtonValue buttonValue;

    public ButtonApperanceWebView(Context context) {
        super(context);
        initView();
    }

    public ButtonApperanceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ButtonApperanceWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a WebViewClient installed, clicked links load inside this view rather than going to
        // an outside browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); 
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        // Only devices above API 11 make this call.
        if (Build.VERSION.SDK_INT > 11) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
