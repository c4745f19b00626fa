/*
 * Sends requests asynchronously through one static OkHttp client that all callers share, and
 * delivers each result to the given callback.
 */
package org.apache.cordova.plugins.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * The one HTTP client behind KZHttp's requests.
 */
public class KZHttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void enqueue(Request request, Callback callback) {
        CLIENT.newCall(request).enqueue(callback);
    }
}
