/*
 * Lists, deletes and renames the images stored for a site. Every method sets the user agent and
 * adds the stored access token before posting to its endpoint. Listing is per site and paged.
 * Deleting and renaming address one image by its id under the key "id" and send no site_id. The
 * caller's handler receives each response.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

public class StuffListNetworkUtils {

	private static final String STUFF_URL = "mobile/get-img-list";
	private static final String STUFF_DELETE_URL = "mobile/del-img";
	private static final String STUFF_UPDATE_URL = "mobile/update-img-name";
	private static final String SITE_ID = "site_id";
	private static final String PAGE = "page";
	private static final String PERPAGE = "perpage";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ID = "id";
	private static final String IMG_NAME = "img_name";

	/**
	 * page and perpage are sent as decimal strings, for example "1" and "30", with no bounds check
	 * here. The site is chosen only by site_id.
	 */
	public static void getStuffList(String site_id, int page, int perpage,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(SITE_ID, site_id);
		reqParams.add(PAGE, String.valueOf(page));
		reqParams.add(PERPAGE, String.valueOf(perpage));
		BaseHTTPUtils.post(STUFF_URL, reqParams, asyncHttpResponseHandler);
	}

	/**
	 * The request carries only the token and the image id, so the caller must pass the id the list
	 * response gave for that image.
	 */
	public static void deleteStuff(String img_id,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(ID, img_id);
		BaseHTTPUtils.post(STUFF_DELETE_URL, reqParams, asyncHttpResponseHandler);
	}

	/**
	 * img_name is sent exactly as given; this method does not trim it or check it for empty or
	 * null.
	 */
	public static void renameStuff(String img_id, String img_name, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.add(ID, img_id);
		reqParams.add(IMG_NAME, img_name);
		BaseHTTPUtils.post(STUFF_UPDATE_URL, reqParams, asyncHttpResponseHandler);
	}
}
