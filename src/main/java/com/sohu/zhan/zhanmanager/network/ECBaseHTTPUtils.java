/*
 * Holds the shared HTTP clients for the store API and turns relative paths into absolute URLs.
 * get, post and put resolve under the /api/store/ base and run asynchronously, while post_sync and
 * post_async resolve under /api/ and pick the blocking or the asynchronous client. reset swaps in
 * fresh client instances for later calls.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class ECBaseHTTPUtils {


    /**
     * The server root comes from the app.server system property, falling back to the default
     * literal; for a root R, getStoreAbsoluteUrl("42/goods") yields R/api/store/42/goods.
     */
    private static final String BASE_STORE_URL = System.getProperty("app.server", "https://ec.shop.example") + "/api/store/";

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static SyncHttpClient clientSync = new SyncHttpClient();

    private static final String BASE_URL = System.getProperty("app.server", "https://ec.shop.example") + "/api/";

    public static void reset(){
        client = null;
        client = new AsyncHttpClient();
        clientSync = null;
        clientSync = new SyncHttpClient();
    }

    private static String getStoreAbsoluteUrl(String relativeUrl) {
        return BASE_STORE_URL + relativeUrl;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getStoreAbsoluteUrl(url), params, responseHandler);

    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        client.post(getStoreAbsoluteUrl(url), params, responseHandler);

    }

    public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        client.put(getStoreAbsoluteUrl(url), params, responseHandler);
    }

    public static void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){

    }

    public static void post_sync(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler){
        // SyncHttpClient runs the request on the calling thread, so this call blocks until the
        // handler has run and cannot be used on Android's main thread.
        clientSync.post(BASE_URL + url, params, responseHandler);
    }

    public static void post_async(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler){
        client.post(BASE_URL + url, params, responseHandler);
    }
}
