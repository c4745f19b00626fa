package com.ralvidor.apps.sitemanager.widget;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Before API 19: the script runs as a javascript: URL, which gives no value back.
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
