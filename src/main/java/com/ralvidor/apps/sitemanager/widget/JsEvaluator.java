package com.ralvidor.apps.sitemanager.widget;

import android.webkit.ValueCallback;

/**
 * Runs a script in a web view's page and hands its result to the callback.
 */
public interface JsEvaluator {
    void evaluate(String js, ValueCallback<String> callback);
}
