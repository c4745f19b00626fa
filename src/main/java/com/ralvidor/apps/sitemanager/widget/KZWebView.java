/*
 * FrameLayout that stacks an error view over an inner WebViewCompat, forwards most WebView methods
 * to that inner view, and tracks the current URL itself in curUrl. Each constructor builds both
 * children, hides the error view, wires its reload button and then applies the web settings.
 * onReceivedError shows the error view. loadUrl, loadData, loadDataWithBaseURL, reload and goBack
 * hide it again. curUrl changes only in loadUrl, shouldOverrideUrl and goBack, and reload replays
 * curUrl rather than the inner view's own URL.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralvidor.apps.sitemanager.util.UserAgentHelper;
import com.sohu.zhan.zhanmanager.R;

public class KZWebView extends FrameLayout {
	/** The id of the page last shown in a site preview. */
	public static String pageId;
	/**
	 * Null until loadUrl, shouldOverrideUrl or goBack first sets it.
	 */
	String curUrl;
	WebViewCompat webView;
	View errorView;
	
	public static String findAddress(String addr) {
		// Static pass-through to WebView.findAddress; it needs no instance.
		return WebView.findAddress(addr);
	}

	public KZWebView(Context arg0, AttributeSet arg1, int arg2) {
		super(arg0, arg1, arg2);
		// The inner view gets the same attributes and style as the wrapper.
		webView = new WebViewCompat(arg0, arg1, arg2);
	    
		LayoutInflater layoutInflater = (LayoutInflater) arg0.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        errorView = layoutInflater.inflate(R.layout.back_kz_webview_error, null);
    	errorView.setVisibility(View.GONE);
    	// This constructor wires ReloadClickListener; the other two constructors use
    	// ReloadClickListenerWithSet and ReloadClickListenerWithMessage.
    	errorView.findViewById(R.id.reload).setOnClickListener(new ReloadClickListener(KZWebView.this));
		
		addView(webView);
	    // Added after the WebView, so the FrameLayout draws it on top when it is visible.
	    addView(errorView);
	    
	    // Must run after webView is assigned, since it reads and configures the inner view.
	    initWebSettings();
	}

	public KZWebView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
		webView = new WebViewCompat(arg0, arg1);
		
		LayoutInflater layoutInflater = (LayoutInflater) arg0.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		errorView = layoutInflater.inflate(R.layout.back_kz_webview_error, null);
    	errorView.setVisibility(View.GONE);
    	errorView.findViewById(R.id.reload).setOnClickListener(new ReloadClickListenerWithSet(KZWebView.this));
		
		addView(webView);
	    addView(errorView);
	    
	    initWebSettings();
	}

	public KZWebView(Context arg0) {
		super(arg0);
		webView = new WebViewCompat(arg0);
		
		LayoutInflater layoutInflater = (LayoutInflater) arg0.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		errorView = layoutInflater.inflate(R.layout.back_kz_webview_error, null);
    	errorView.setVisibility(View.GONE);
    	errorView.findViewById(R.id.reload).setOnClickListener(new ReloadClickListenerWithMessage(KZWebView.this));
		
		addView(webView);
	    addView(errorView);
	    
	    initWebSettings();
	}

	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		// Key handling is delegated wholly to the inner view, and its result is returned
		// unchanged.
		return webView.onKeyDown(arg0, arg1);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebSettings() {  
		WebSettings settings = webView.getSettings();
	    // These go through this class's own setters, which forward to the inner view.
	    setWebChromeClient(new WebChromeClient());
	    // The client gets a reference to this wrapper, not only to the inner WebView.
	    setWebViewClient(new KZWebViewClient(KZWebView.this));
	    settings.setJavaScriptEnabled(true);
	    // Replaces the default user agent with one built by UserAgentHelper from the current
	    // settings.
	    settings.setUserAgentString(UserAgentHelper.buildUserAgent(settings)); //hook UA

		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		// Only devices above API 11 make this call.
		if (Build.VERSION.SDK_INT > 11) {
			settings.setDisplayZoomControls(false);
		}
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setDomStorageEnabled(true);               
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		settings.setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= 7)
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSaveFormData(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSavePassword(true);
		settings.setUseWideViewPort(true);
	}
	
	public String getCurUrl() {
		return curUrl;
	}
	
	public boolean shouldOverrideUrl(final WebView wv, final String url) {
		// Records the URL and returns false, so the WebView goes on to load it itself.
		curUrl = url;
	    return false;
	}
	//hook request
	public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
		// Returning null intercepts nothing, so every request loads normally.
		return null;
	}

	public void onPageFinished(final WebView wv, final String url) {
	}
	//page started
	public void onPageStarted(WebView wv, String url, Bitmap favicon) {
	}

	public void onPageCommitVisible(WebView view, String url) {
	}
	
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Only this method shows the error view; it stays up until the next load, reload or
		// goBack.
		errorView.setVisibility(VISIBLE);
	}
	
	public void setHorizontalScrollbarOverlay(boolean overlay){
		webView.setHorizontalScrollbarOverlay(overlay);
	}
	
	public void setVerticalScrollbarOverlay(boolean overlay){
		webView.setVerticalScrollbarOverlay(overlay);
	}
	
	public boolean isHorizontalScrollbarOverlay(){
		return webView.overlayHorizontalScrollbar();
	}
	
	public boolean isVerticalScrollbarOverlay(){
		return webView.overlayVerticalScrollbar();
	}
	
	public void savePassword(String host, String username, String password){
		webView.savePassword(host, username, password);
	}
	
	public void setHttpAuthUsernamePassword(String host, String realm, String username, String password){
		webView.setHttpAuthUsernamePassword(host, realm, username, password);
	}
	
	public String[] getHttpAuthUsernamePassword(String host, String realm){
		return webView.getHttpAuthUsernamePassword(host, realm);
	}
	
	public void destroy(){
		webView.destroy();
	}
	
	public void loadUrl(String url){
		// Saved before loading so reload can replay it later.
		this.curUrl = url;
		webView.loadUrl(url);
		errorView.setVisibility(View.GONE);
	}
	
	public void loadData(String data, String mimeType, String encoding){
		// Leaves curUrl unchanged, so a later reload loads the last tracked URL and not this data.
		webView.loadData(data, mimeType, encoding);
		errorView.setVisibility(View.GONE);
	}
	
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl){
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		errorView.setVisibility(View.GONE);
	}
	
	public void stopLoading(){
		webView.stopLoading();
	}
	
	public void reload(){
		// Replays curUrl instead of calling WebView.reload. For example, after loadUrl(B) and
		// goBack to A, curUrl is A, so A reloads.
		webView.loadUrl(curUrl);
		errorView.setVisibility(View.GONE);
	}
	
	public boolean canGoBack(){
		return webView.canGoBack();
	}
	
	public void goBack(){
		// Reads the history to set curUrl before navigating. Example: history [A, B] at index 1
		// gives curUrl A. At index 0, curUrl is left as it was.
		WebBackForwardList history = webView.copyBackForwardList();
		int index = history.getCurrentIndex();
		if (index > 0) {
			curUrl = history.getItemAtIndex(index - 1).getUrl();
		}
		webView.goBack();
		errorView.setVisibility(View.GONE);
	}
	
	public boolean canGoForward(){
		return webView.canGoForward();
	}
	
	public void goForward(){
		// Unlike goBack, this changes neither curUrl nor the error view's visibility.
		webView.goForward();
	}
	
	public boolean canGoBackOrForward(int steps){
		return webView.canGoBackOrForward(steps);
	}
	
	public void goBackOrForward(int steps){
		webView.goBackOrForward(steps);
	}
	
	public boolean pageUp(boolean top){
		return webView.pageUp(top);
	}
	
	public boolean pageDown(boolean bottom){
		return webView.pageDown(bottom);
	}
	
	public void clearView(){
		webView.clearView();
	}
	
	public Picture capturePicture(){
		return webView.capturePicture();
	}
	
	public float getScale(){
		return webView.getScale();
	}
	
	public void setInitialScale(int scaleInPercent){
		webView.setInitialScale(scaleInPercent);
	}
	
	public void invokeZoomPicker(){
		webView.invokeZoomPicker();
	}
	
	public void requestFocusNodeHref(Message hrefMsg){
		webView.requestFocusNodeHref(hrefMsg);
	}
	
	public void requestImageRef(Message msg){
		webView.requestImageRef(msg);
	}
	
	public String getUrl(){
		return webView.getUrl();
	}
	
	public String getTitle(){
		return webView.getTitle();
	}
	
	public Bitmap getFavicon(){
		return webView.getFavicon();
	}
	
	public int getProgress(){
		return webView.getProgress();
	}
	
	public int getContentHeight(){
		return webView.getContentHeight();
	}
	
	public void pauseTimers(){
		webView.pauseTimers();
	}
	
	public void resumeTimers(){
		webView.resumeTimers();
	}
	
	public void clearCache(boolean includeDiskFiles){
		webView.clearCache(includeDiskFiles);
	}

	@TargetApi(21)
	public void clearClientCertPreferences(Runnable onCleared) {
		if (Build.VERSION.SDK_INT >= 21) {
			// A static call on WebViewCompat, made only on API 21 and above; older devices do
			// nothing.
			WebViewCompat.clearClientCertPreferences(onCleared);
		}
	}
	
	public void clearFormData(){
		webView.clearFormData();
	}
	
	public void clearHistory(){
		webView.clearHistory();
	}
	
	public void clearMatches(){
		webView.clearMatches();
	}
	
	public void clearSslPreferences(){
		webView.clearSslPreferences();
	}
	
	public void documentHasImages(Message response){
		webView.documentHasImages(response);
	}
	
	public void setWebViewClient(WebViewClient client){
		webView.setWebViewClient(client);
	}
	
	public void setDownloadListener(DownloadListener listener){
		webView.setDownloadListener(listener);
	}
	
	public void setWebChromeClient(WebChromeClient client){
		webView.setWebChromeClient(client);
	}
	
	public void evaluateJavascript(String script, ValueCallback<String> callback){
		// Delegates to WebViewCompat.evaluate rather than calling evaluateJavascript on the inner
		// view directly.
		webView.evaluate(script, callback);
	}

	/**
	 * Interface to expose Javascript to WebView
	 */
	@TargetApi(17)
	public void addJavascriptInterface(Object object, String name) {
		// Below API 17 the object is not added, and no error is raised.
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(object, name);
		}
	}

	public boolean zoomIn(){
		return webView.zoomIn();
	}
	
	public boolean zoomOut(){
		return webView.zoomOut();
	}

}
