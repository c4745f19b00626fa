/*
 * Shows a toast for a failed API call. It uses the server's message when the exception is an API
 * exception with a non-empty message, and otherwise the generic unknown-error text, so a null or
 * empty message never reaches the toast.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;

import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.zhan.zhanmanager.R;

/**
 * 接口错误提示：服务端给出的错误信息，否则为通用提示
 */
public class ErrorToast {

    public static void show(Context context, RalviDorException exception) {
        String message = null;
        if (exception instanceof RalviDorApiException) {
            message = ((RalviDorApiException) exception).getErrorMessage();
        }
        if (message == null || message.isEmpty()) {
            message = context.getString(R.string.error_unknown);
        }
        ToastUtil.showMessage(context, message);
    }
}
