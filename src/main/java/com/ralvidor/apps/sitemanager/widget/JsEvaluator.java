package com.ralvidor.apps.sitemanager.widget;

import android.webkit.ValueCallback;

/**
 * Runs a script in a web view and hands its value to the callback.
 */
interface JsEvaluator {
    void evaluate(String js, ValueCallback<String> callback);
}
