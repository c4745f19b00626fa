package com.ralvidor.apps.sitemanager.widget;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Before KitKat a script can only be run as a javascript: URL, which gives no result back.
 */
class LegacyJsEvaluator implements JsEvaluator {

    private final WebView webView;

    LegacyJsEvaluator(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void evaluate(String js, ValueCallback<String> callback) {
        webView.loadUrl("javascript:" + js);
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
