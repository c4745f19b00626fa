/*
 * Fetches the user's profile from one endpoint in two ways. getUserInfo posts with the token
 * stored in ZhanAccountManager, while getUserInfo_sync takes the token as an argument and goes
 * through post_sync.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

public class UserInfoNetworkUtils {

	private static final String USERINFO_URL = "mobile/get-user-info";
	private static final String ACCESS_TOKEN = "access_token";

	public static void getUserInfo(
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		BaseHTTPUtils.post(USERINFO_URL, reqParams, asyncHttpResponseHandler);
	}
	
	/**
	 * Because the token is a parameter, a caller can query with a token that has not yet been
	 * stored in ZhanAccountManager.mAccessToken.
	 */
	public static void getUserInfo_sync(String token,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, token);
		BaseHTTPUtils.post_sync(USERINFO_URL, reqParams, asyncHttpResponseHandler);
	}
}
