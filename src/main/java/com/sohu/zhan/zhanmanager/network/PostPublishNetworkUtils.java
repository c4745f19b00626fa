/*
 * Sends a new post or an edit of an existing post, reading fields from a PostNewBean. Both methods
 * serialize the content list with fastjson and then rewrite that string in the same way before
 * sending it. postPublish also sends site, category and publish state. postEdit sends only
 * post_id, title and content, and logs the final content string.
 */
package com.sohu.zhan.zhanmanager.network;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;
import com.sohu.zhan.zhanmanager.model.PostNewBean;

public class PostPublishNetworkUtils {

	public static final String POST_PULISH_URL = "mobile/post-new";
	public static final String POST_EDIT_URL = "mobile/post-edit";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String SITE_ID = "site_id";
	private static final String POST_TITLE = "post_title";
	private static final String CATEGORY_ID = "category_id";
	private static final String CONTENT = "content";
	private static final String IS_PUBLISHED = "is_published";
	private static final String POST_ID = "post_id";

	public static void postPublish(PostNewBean post, AsyncHttpResponseHandler asyncHttpResponseHandler) {

		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.put(POST_TITLE, post.getPost_title());
		reqParams.put(SITE_ID, post.getSite_id());
		reqParams.put(CATEGORY_ID, post.getCategory_id());
		reqParams.put(IS_PUBLISHED, post.getIs_published());

		// wrap the content array once more and unescape the embedded JSON objects
		String contentStr = JSON.toJSONString(post.getContent()).replaceFirst("\\[(.*)\\]", "[[$1]]").replace("\"{", "{").replace("}\"", "}").replaceAll("\\\\\"", "\"").replace("\\\\", "\\");
		reqParams.put(CONTENT, contentStr);

		BaseHTTPUtils.post(POST_PULISH_URL, reqParams, asyncHttpResponseHandler);
	}
	
	/**
	 * Site, category and publish state are not part of this request, so the bean's values for them
	 * have no effect here.
	 */
	public static void postEdit(String id, PostNewBean post, AsyncHttpResponseHandler asyncHttpResponseHandler) {

		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.put(POST_ID, id);
		reqParams.put(POST_TITLE, post.getPost_title());
		
		// This is kept identical to the transformation in postPublish, so new and edited posts
		// send content in the same nested shape; changing only one would make them diverge.
		String contentStr = JSON.toJSONString(post.getContent()).replaceFirst("\\[(.*)\\]", "[[$1]]").replace("\"{", "{").replace("}\"", "}").replaceAll("\\\\\"", "\"").replace("\\\\", "\\");
		reqParams.put(CONTENT, contentStr);
		
		DebugLog.i(contentStr);

		BaseHTTPUtils.post(POST_EDIT_URL, reqParams, asyncHttpResponseHandler);
	}
}
