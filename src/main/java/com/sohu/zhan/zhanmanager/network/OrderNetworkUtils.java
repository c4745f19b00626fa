/*
 * Builds the store-order requests: all orders, orders filtered by a status code, and a status
 * change for one order. Each sends ecinf from DesUtil.encode plus store_id, and formats the store
 * id, and where used the order id and status, into a path that ECBaseHTTPUtils resolves under
 * /api/store/; reads use GET and the change uses PUT.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.utils.DesUtil;

public class OrderNetworkUtils {

    private static final String ORDER_ALL_URL = "%1$s/order";
    /**
     * %2$d needs an int; with store 42 and status 3, ORDER_URL gives 42/order/status/3, and
     * ORDER_STATUS_URL with order 99 gives 42/order/99/status/3.
     */
    private static final String ORDER_URL = "%1$s/order/status/%2$d";
    private static final String ORDER_STATUS_URL = "%1$s/order/%2$s/status/%3$d";

    private static final String ECINF = "ecinf";
    private static final String STORE_ID = "store_id";
    private static final String ORDER_ID = "order_id";

    private static final String STATUS_CODE = "status_code";

    public static void getAllOrder(String storeId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);

        ECBaseHTTPUtils.get(String.format(ORDER_ALL_URL, storeId), params, responseHandler);
    }

    public static void getOrder(String storeId, int statusCode, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);
        params.add(STATUS_CODE, String.valueOf(statusCode));
        // Logs the assembled parameters, ecinf included, through DebugLog before sending.
        DebugLog.d(params.toString());

        ECBaseHTTPUtils.get(String.format(ORDER_URL, storeId, statusCode), params, responseHandler);
    }

    public static void modifyOrderStatus(String storeId, String orderId, int statusCode, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add(ECINF, DesUtil.encode(storeId));
        params.add(STORE_ID, storeId);
        params.add(ORDER_ID, orderId);
        params.add(STATUS_CODE, String.valueOf(statusCode));

        ECBaseHTTPUtils.put(String.format(ORDER_STATUS_URL, storeId, orderId, statusCode), params, responseHandler);

    }

}
