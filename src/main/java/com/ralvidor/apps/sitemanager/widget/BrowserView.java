/*
 * WebView subclass that applies one fixed set of settings from each constructor. JavaScript and
 * DOM storage are on, the wide viewport and overview mode fit pages to the screen, zoom controls
 * are hidden, file access is allowed, and caching uses the default mode.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebSettings;

public class BrowserView extends WebViewCompat {

	public BrowserView(android.content.Context context, android.util.AttributeSet attrs,
					   int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	public BrowserView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public BrowserView(android.content.Context context) {
		super(context);
		initialize();
	}

	public void initialize() {
    	configureWebSettings();
    }
	@SuppressLint("NewApi") 
	private void configureWebSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		// Only devices above API 11 make this call; older ones skip it.
		if (Build.VERSION.SDK_INT > 11) {
			settings.setDisplayZoomControls(false);
	    }
		settings.setUseWideViewPort(true); 
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true); 
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}
	
	/**
	 * Returns false without calling super, so every key press is reported unhandled and the
	 * WebView's own key handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
