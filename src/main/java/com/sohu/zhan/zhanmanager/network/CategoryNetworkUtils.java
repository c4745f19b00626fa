/*
 * Wraps the site's category endpoints: list, create, delete and rename. Each method calls
 * BaseHTTPUtils.addZhanUserAgent, builds a form with the current access token from
 * ZhanAccountManager and the site id, adds its own fields and posts to a relative path that
 * BaseHTTPUtils resolves. Results reach the caller only through the supplied handler.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

public class CategoryNetworkUtils {

    private static final String GET_CATEGORY_URL   = "mobile/get-category-list";
    private static final String DELETE_CATEGORY_URL   = "mobile/category-del";
    private static final String RENAME_CATEGORY_URL   = "mobile/category-update";
    private static final String NEW_CATEGORY_URL   = "mobile/category-new";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String SITE_ID = "site_id";
    private static final String PAGE = "page";
    private static final String PERPAGE = "perpage";
    private static final String NEW_NAME = "name";
    private static final String CATEGORY_ID = "post_category_id";

    /**
     * Paging values are sent as decimal strings under page and perpage; for page 2 and limit 20
     * the body carries page=2 and perpage=20. Even this read goes out as a POST.
     */
    public static void getCategorys(String siteId, int page, int limit, AsyncHttpResponseHandler response){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        params.add(PAGE, String.valueOf(page));
        params.add(PERPAGE, String.valueOf(limit));
        BaseHTTPUtils.post(GET_CATEGORY_URL, params, response);
    }

    public static void newCategory(String siteId, String categoryName, AsyncHttpResponseHandler response){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        params.add(NEW_NAME, categoryName);
        BaseHTTPUtils.post(NEW_CATEGORY_URL, params, response);
    }

    public static void deleteCategory(String siteId, String categoryId, AsyncHttpResponseHandler response){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        params.add(CATEGORY_ID, categoryId);
        BaseHTTPUtils.post(DELETE_CATEGORY_URL, params, response);
    }

    /**
     * Rename reuses the name key that newCategory uses for the new title, and identifies the
     * category by post_category_id just as deleteCategory does.
     */
    public static void renameCategory(String siteId, String categoryId, String categoryNewName, AsyncHttpResponseHandler response){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        params.add(CATEGORY_ID, categoryId);
        params.add(NEW_NAME, categoryNewName);
        BaseHTTPUtils.post(RENAME_CATEGORY_URL, params, response);
    }


}
