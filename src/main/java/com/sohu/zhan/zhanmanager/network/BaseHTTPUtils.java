/*
 * Wraps two shared loopj clients, one asynchronous and one synchronous, and prefixes every
 * relative path with the server root before handing it to them. All methods are static and read
 * the current client fields, so reset() swaps both clients for every later caller and drops a user
 * agent set on the old ones; call addZhanUserAgent() again after it. Replies reach the caller
 * through the given AsyncHttpResponseHandler in every case.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;

/**
 * The older manager's API client: relative paths ("mobile/...", "mbbs/...", "oauth/token") on the
 * site server. The *_sync calls and upload block the calling thread; the others return at once.
 */
public class BaseHTTPUtils {

    /**
     * Read once at class load from the app.server system property, else the default host; the
     * trailing slash means callers pass paths without a leading one, e.g. "mobile/upload-img"
     * becomes BASE_URL + "mobile/upload-img".
     */
    private static final String BASE_URL = System.getProperty("app.server", "http://www.site-server.example") + "/";

    private static final String USER_AGENT = "ZhanAndroidManager/1.0";

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static SyncHttpClient clientSync = new SyncHttpClient();

    public static void reset() {
        client = new AsyncHttpClient();
        clientSync = new SyncHttpClient();
    }

    /**
     * Sets the agent on both current clients; clients made by a later reset() start without it.
     */
    public static void addZhanUserAgent() {
        client.setUserAgent(USER_AGENT);
        clientSync.setUserAgent(USER_AGENT);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void get_sync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        clientSync.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The null context and null content type fill loopj's full post overload, the one that also
     * takes extra headers.
     */
    public static void post(String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(null, getAbsoluteUrl(url), headers, params, null, responseHandler);
    }

    public static void post_sync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        clientSync.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The same request as post_sync: it blocks the calling thread until the upload finishes, so it
     * belongs off the main thread.
     */
    public static void upload(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        clientSync.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Non-blocking counterpart of upload, the same request as the three-argument post.
     */
    public static void uploadAsync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
}
