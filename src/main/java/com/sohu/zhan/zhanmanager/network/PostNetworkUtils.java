/*
 * Fetches a single post by sending the stored access token and the given post_id to the show
 * endpoint after setting the user agent, with the response going to the caller's handler.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

public class PostNetworkUtils {

	private static final String SHOW_POST_URL = "mobile/post-show";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String POST_ID = "post_id";

	public static void showPost(String post_id,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(POST_ID, post_id);
		BaseHTTPUtils.post(SHOW_POST_URL, reqParams, asyncHttpResponseHandler);
	}
}
