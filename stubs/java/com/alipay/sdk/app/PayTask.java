/*
 * Stand-in for the Alipay SDK's PayTask (not served by any registry here). Alipay is a billing
 * service: this stand-in opens no cashier and answers every payment as not paid (the buyer left
 * the cashier, result status 6001), so no order is ever paid through it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Alipay's result string for an order left unpaid. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
