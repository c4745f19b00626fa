/*
 * Uploads one local image through NetUtil.uploadPicture off the UI thread, then on the UI thread
 * either hands the URL to page script when SynchronizedTask marks the page finished, or stores it
 * there.
 */
package com.sohu.cybbs.android.task;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.sohu.cybbs.android.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadTask extends AsyncTask<String, Integer, String> {

	private final String LOG_TAG = "UploadTask";
	
	/**
	 * Static and set through setWebView; when null at completion the URL is dropped, but the page
	 * flag is still cleared.
	 */
	public static WebView webview;
	
	SynchronizedTask synTask;
	
	public UploadTask(){
		synTask = SynchronizedTask.getInstance();
	}
	
	public static void setWebView(WebView webView){
		webview = webView;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String image = params[0];
		String url = NetUtil.uploadPicture(image);
		
		return url;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(String result) {
		if(synTask.isPageFinish()){
			if(null != webview){
				try {
					webview.loadUrl("javascript:window.BAPAGE.appendLoadingPreview(1);window.BAPAGE.setImgUrl("+toScriptLiteral(result)+");");
				} catch (Exception ex) {
					Log.i(LOG_TAG, ex.getMessage() + ",", ex);
				}
			}
			synTask.setPageFinish(false);
		}else {
			if(null != result){
				synTask.setImgUrl(result);
				synTask.setUploadSuccess(true);
			}
		}
	}
	
	@Override
	protected void onCancelled() {

	}

	/**
	 * A value that parses as exactly one JSON value is emitted in JSON form, anything else is
	 * quoted as a string; abc becomes "abc" while {"a":1} stays an object.
	 */
	private static String toScriptLiteral(String value) {
		String literal = null;
		if (null == value) {
			literal = "null";
		} else {
			try {
				JSONTokener tokener = new JSONTokener(value);
				Object parsed = tokener.nextValue();
				if (tokener.nextClean() == 0) {
					if (parsed instanceof String) {
						literal = JSONObject.quote((String) parsed);
					} else if (parsed instanceof JSONObject || parsed instanceof JSONArray
							|| parsed instanceof Number || parsed instanceof Boolean
							|| parsed == JSONObject.NULL) {
						literal = parsed.toString();
					}
				}
			} catch (JSONException ex) {
				literal = null;
			}
			if (null == literal) {
				literal = JSONObject.quote(value);
			}
		}
		// Escapes % so loadUrl does not read it as URL encoding, and U+2028/U+2029, which some
		// JavaScript engines treat as line ends inside strings.
		return literal.replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

}
