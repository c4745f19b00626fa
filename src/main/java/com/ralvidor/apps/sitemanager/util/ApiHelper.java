/*
 * Both methods pass straight through to BaseHTTPSUtils: head with the version alone, and get with
 * the version plus the platform. Results arrive later on the given async handler.
 */
package com.ralvidor.apps.sitemanager.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sohu.sdk.update.BaseHTTPSUtils;

/**
 * 版本更新接口：最新版本号（HEAD）与各平台的更新日志
 */
public class ApiHelper {

    public static void fetchChangelog(String version, AsyncHttpResponseHandler callback) {
        BaseHTTPSUtils.head(version, callback);
    }

    public static void fetchPlatformChangelog(String version, String platform, AsyncHttpResponseHandler callback) {
        BaseHTTPSUtils.get(version, platform, callback);
    }
}
