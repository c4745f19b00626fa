package com.ralvidor.apps.sitemanager.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * From KitKat on the web view evaluates scripts and returns their results itself.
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
