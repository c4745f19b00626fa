/*
 * Builds and sends the requests that list, take offline and delete posts. Each method calls
 * BaseHTTPUtils.addZhanUserAgent and starts a fresh RequestParams holding the access token read
 * from ZhanAccountManager.mAccessToken at call time. It then adds its own fields and posts to a
 * relative endpoint; the caller's handler receives the response. getPostList picks one of three
 * endpoints from the category id, and the post actions address a post only by post_id.
 */
package com.sohu.zhan.zhanmanager.network;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

public class PostListNetworkUtils {

	private static final String GET_CATEGRAY_POSTLIST_URL = "mobile/get-posts-list";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String CATEGORY_ID = "category_id";
	private static final String PAGE = "page";
	private static final String PERPAGE = "perpage";
	private static final String GET_DRAFT_URL = "mobile/get-posts-draft-list";
	private static final String SITE_ID = "site_id";
	private static final String POST_ID = "post_id";
	private static final String OFFLINE_URL = "mobile/post-offline";
	private static final String DELETE_URL = "mobile/post-delete";
	private static final String GET_OFFLINE_URL = "mobile/get-posts-offline-list";

	/**
	 * page and perpage go out as decimal strings, with no range check here. The category test is
	 * an exact string match: "-1" sends site_id to the offline list, while "7" or "-01" sends
	 * category_id to the category list and drops site_id. TextUtils.equals accepts null, so a null
	 * category_id falls through to the category branch.
	 */
	public static void getPostList(String site_id, String category_id,
			int page, int perpage, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(PAGE, String.valueOf(page));
		reqParams.add(PERPAGE, String.valueOf(perpage));
		// -1 selects offline posts, -2 selects drafts; both are listed per site
		if (TextUtils.equals(category_id, String.valueOf(-1))) {
			reqParams.add(SITE_ID, site_id);
			BaseHTTPUtils.post(GET_OFFLINE_URL, reqParams, asyncHttpResponseHandler);
		} else if (TextUtils.equals(category_id, String.valueOf(-2))){
			reqParams.add(SITE_ID, site_id);
			BaseHTTPUtils.post(GET_DRAFT_URL, reqParams, asyncHttpResponseHandler);
		} else {
			reqParams.add(CATEGORY_ID, category_id);
			BaseHTTPUtils.post(GET_CATEGRAY_POSTLIST_URL, reqParams, asyncHttpResponseHandler);
		}
	}
	
	/**
	 * Sends only the token and post_id, so the post is found without any site or category id.
	 */
	public static void offlinePost(String post_id,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(POST_ID, post_id);
		BaseHTTPUtils.post(OFFLINE_URL, reqParams, asyncHttpResponseHandler);
	}
	
	/**
	 * Has the same parameter shape as offlinePost and differs only in the endpoint, so the two can
	 * be changed together.
	 */
	public static void deletePost(String post_id,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(POST_ID, post_id);
		BaseHTTPUtils.post(DELETE_URL, reqParams, asyncHttpResponseHandler);
	}
}
