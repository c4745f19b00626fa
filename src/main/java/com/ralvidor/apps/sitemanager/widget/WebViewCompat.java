/*
 * Presents a WebView through the single JsEvaluator method and hands each call to a
 * KitKatJsEvaluator on API 19 and above or a LegacyJsEvaluator below, chosen once in each
 * constructor.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewCompat extends WebView implements JsEvaluator {
	/**
	 * Static, so the version check runs once when the class loads.
	 */
	private static final boolean EVALUATE_JS_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	JsEvaluator evaluator;

	public WebViewCompat(Context context) {
		super(context);
		initEvaluator();
	}

	public WebViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEvaluator();
	}

	public WebViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEvaluator();
	}

	@Override
	public void evaluate(String js, ValueCallback<String> callback) {
		// Every constructor sets the evaluator, so it is in place before any call.
		evaluator.evaluate(js, callback);
	}

	private void initEvaluator() {
		evaluator = EVALUATE_JS_SUPPORTED ? new KitKatJsEvaluator(this) : new LegacyJsEvaluator(this);
	}
}
