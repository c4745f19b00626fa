package com.ralvidor.sdk.core;

import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.sdk.RalviDor;
import com.sohu.zhan.zhanmanager.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapts Retrofit's callback into one Result on success and one RalviDorException on failure;
 * subclasses implement only the two abstract methods.
 */
public abstract class AccountCallback<T> implements retrofit.Callback<T> {
    @Override
    public final void success(T model, Response response) {
        success(new Result<T>(model, response));
    }

    public abstract void success(Result<T> result);

    @Override
    public final void failure(RetrofitError retrofitError) {
        // Network errors toast a generic message before passing on a plain RalviDorException.
        if (RetrofitError.Kind.NETWORK.equals(retrofitError.getKind())) {
            ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_network, 0); // 调用站点管理器后台的Toast
            failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
        } else if (RetrofitError.Kind.HTTP.equals(retrofitError.getKind())) {
            // Status 500 and above toasts and reports a generic error; 400 to 499 becomes an auth
            // exception; below 400 reports a generic error.
            if (retrofitError.getResponse().getStatus() >= 500) {
                // http 500 以上的错误作为通用错误处理
                ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_http, 0);
                failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
            } else if (retrofitError.getResponse().getStatus() >= 400) {
                // http 400 抛出 Auth异常
                failure(RalviDorAuthException.convert(retrofitError));
            } else {
                failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
            }
        } else { // Kind.CONVERSION || Kind.UNEXPECTED
            // Conversion and unexpected errors are handed on as API exceptions without a toast.
            failure(RalviDorApiException.convert(retrofitError));
        }
    }

    public abstract void failure(RalviDorException e);
}
