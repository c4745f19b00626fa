package com.sohu.cybbs.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.cybbs.android.Cybbs;
import com.sohu.cybbs.android.message.MessageService;
import com.sohu.cybbs.android.message.Polling;
import com.sohu.cybbs.android.task.SynchronizedTask;
import com.sohu.cybbs.android.task.UploadTask;

import org.json.JSONObject;

/**
 * The forum screen: a web view on the intent's "url" extra, else the forum's own page. On the
 * publish page it is the page's side of UploadTask: a picture uploaded before the page finished is
 * handed to the page then; otherwise the page is marked ready and the upload hands its URL over
 * itself. Closing it leaves no page marked ready. Opening it starts the polling for the user's
 * notices.
 */
public class CybbsActivity extends Activity {

	/** Seconds between two polls for notices. */
	public static final int POLLING_SECONDS = 300;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// only the publish page (the URL quickPublish sends) takes a picture
				if (!url.split("\\?")[0].equals(Cybbs.getInstance().getPublishUrl().split("\\?")[0])) {
					return;
				}
				SynchronizedTask synTask = SynchronizedTask.getInstance();
				if (synTask.isUploadSuccess()) {
					// % is escaped so loadUrl does not read it as URL percent-encoding
					view.loadUrl("javascript:window.BAPAGE.appendLoadingPreview(1);window.BAPAGE.setImgUrl("
							+ JSONObject.quote(synTask.getImgUrl()).replace("%", "\\u0025") + ");");
					synTask.setUploadSuccess(false);
					synTask.setImgUrl(null);
				} else {
					synTask.setPageFinish(true);
				}
			}
		});
		setContentView(webView);
		UploadTask.setWebView(webView);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(null != url ? url : Cybbs.getInstance().getQuanUrl());
		Polling.startPollingService(this, POLLING_SECONDS, MessageService.class, MessageService.ACTION);
	}

	@Override
	protected void onDestroy() {
		SynchronizedTask.getInstance().setPageFinish(false);
		super.onDestroy();
	}
}
