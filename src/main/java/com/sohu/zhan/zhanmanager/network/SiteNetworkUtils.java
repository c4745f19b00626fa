/*
 * Fetches the user's sites page by page and the statistics of one site. Every method sets the user
 * agent and adds the stored access token before posting. getSites and getSites_sync send identical
 * parameters and differ only in calling BaseHTTPUtils.post or post_sync.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

public class SiteNetworkUtils {

	private static final String SITE_URL = "mobile/mysite";
	private static final String STAT_URL = "mobile/site-stat";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String PAGE = "page";
	private static final String PERPAGE = "perpage";
	private static final String SITE_ID = "site_id";

	/**
	 * page and perpage are converted with String.valueOf, so page 2 and perpage 20 are sent as "2"
	 * and "20". Zero or negative values are not rejected here and reach the server as given.
	 */
	public static void getSites(int page, int perpage,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(PAGE, String.valueOf(page));
		reqParams.add(PERPAGE, String.valueOf(perpage));
		BaseHTTPUtils.post(SITE_URL, reqParams, asyncHttpResponseHandler);
	}
	
	/**
	 * The parameters must stay in step with getSites, so that both paths request the same page;
	 * only the BaseHTTPUtils entry point differs.
	 */
	public static void getSites_sync(int page, int perpage,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(PAGE, String.valueOf(page));
		reqParams.add(PERPAGE, String.valueOf(perpage));
		BaseHTTPUtils.post_sync(SITE_URL, reqParams, asyncHttpResponseHandler);
	}

	/**
	 * Sends just the token and site_id, with no paging, so one response covers the whole site.
	 */
	public static void getSiteStat(String site_id,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(SITE_ID, site_id);
		BaseHTTPUtils.post(STAT_URL, reqParams, asyncHttpResponseHandler);
	}
}
