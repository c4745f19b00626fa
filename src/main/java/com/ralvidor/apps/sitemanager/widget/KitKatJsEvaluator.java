package com.ralvidor.apps.sitemanager.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * API 19 and later: the web view evaluates the script and returns its value.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatJsEvaluator implements JsEvaluator {

    private final WebView webView;

    KitKatJsEvaluator(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void evaluate(String js, ValueCallback<String> callback) {
        webView.evaluateJavascript(js, callback);
    }
}
