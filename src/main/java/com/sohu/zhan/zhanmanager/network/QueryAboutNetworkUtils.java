/*
 * Fetches the about information with a plain GET, without calling addZhanUserAgent or adding a
 * token or any other parameter.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class QueryAboutNetworkUtils {

	public static final String QUERY_ABOUT_URL = "mobile/about";

	public static void query(AsyncHttpResponseHandler asyncHttpResponseHandler) {
		BaseHTTPUtils.get(QUERY_ABOUT_URL, asyncHttpResponseHandler);
	}
}
