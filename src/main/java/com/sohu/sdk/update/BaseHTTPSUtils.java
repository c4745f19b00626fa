package com.sohu.sdk.update;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sohu.sdk.internal.RalviDorApi;

/**
 * The update check's requests on the app host. Redirects are not followed: the latest version
 * answers with a redirect to its APK, which UpgradeUtil reads itself.
 */
public class BaseHTTPSUtils {

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setEnableRedirects(false);
    }

    private static String getAbsoluteUrl(String path) {
        return new RalviDorApi().getAppBaseUrl() + "/" + path;
    }

    public static void head(String path, AsyncHttpResponseHandler responseHandler) {
        client.head(getAbsoluteUrl(path), responseHandler);
    }

    public static void get(String path, String platform, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(path) + "/" + platform, responseHandler);
    }
}
