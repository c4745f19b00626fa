/*
 * Forwards each of these callbacks from the inner web view to the hook of the same kind on the
 * KZWebView it was built with. That class decides URL overriding, request interception, and what
 * happens when a page starts, becomes visible, finishes or fails.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the inner web view's events to KZWebView's hooks.
 */
class KZWebViewClient extends WebViewClient {

    private final KZWebView kzWebView;

    KZWebViewClient(KZWebView kzWebView) {
        this.kzWebView = kzWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return kzWebView.shouldOverrideUrl(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Uses the string-URL form of the callback. Whatever the hook returns is passed back,
        // including null, which lets the web view load the request itself.
        return kzWebView.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        kzWebView.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        kzWebView.onPageFinished(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        kzWebView.onPageCommitVisible(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        kzWebView.onReceivedError(view, errorCode, description, failingUrl);
    }
}
