/*
 * Asks the server for update information by issuing a parameterless GET to mobile/check-update
 * through BaseHTTPUtils; the handler receives the reply.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * @description: 自升级接口调用
 */

public class CheckNewNetworkUtils {

    // 自升级url内字符串， 若url 后半部分变化，则需更新
    public static final String CHECK_NEW_URL = "mobile/check-update";

    public static void check(AsyncHttpResponseHandler asyncHttpResponseHandler) {

        BaseHTTPUtils.get(CHECK_NEW_URL, asyncHttpResponseHandler);

    }
}
