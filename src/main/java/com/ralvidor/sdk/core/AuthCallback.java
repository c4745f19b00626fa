package com.ralvidor.sdk.core;

import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.sdk.RalviDor;
import com.ralvidor.sdk.oauth.OAuth2Token;
import com.sohu.zhan.zhanmanager.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Specialized {@link Callback} for {@link RalviDorAuthClient}.
 * */
public abstract class AuthCallback<T> implements retrofit.Callback<T> {
    @Override
    public final void success(T model, Response response) {
        // The token's creation time is set one day (86400 seconds) before now, in seconds; for
        // example at 1000000 seconds it is stored as 913600.
        if (model instanceof OAuth2Token) {
            ((OAuth2Token) model).setCreateAt(System.currentTimeMillis() / 1000 - 86400);
        }
        success(new Result<T>(model, response));
    }

    public abstract void success(Result<T> result);

    @Override
    public final void failure(RetrofitError retrofitError) {
        // Network errors toast and forward a plain RalviDorException.
        if (RetrofitError.Kind.NETWORK.equals(retrofitError.getKind())) {
            ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_network, 0); // 调用站点管理器后台的Toast
            failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
        } else if (RetrofitError.Kind.HTTP.equals(retrofitError.getKind())) {
            // 500 and above is a generic error with a toast; 400 to 499 is converted to an auth
            // exception; other HTTP statuses report a generic error.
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
            // Conversion and unexpected errors become API exceptions, with no toast.
            failure(RalviDorApiException.convert(retrofitError));
        }
    }

    public abstract void failure(RalviDorException e);
}
