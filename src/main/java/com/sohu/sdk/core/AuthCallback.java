/*
 * Adapts Retrofit callbacks for auth requests. Success is wrapped in a Result, and failures are
 * sorted by kind and status into RalviDorException, RalviDorAuthException for 4xx, or
 * RalviDorApiException for kinds that are neither network nor HTTP.
 */
package com.sohu.sdk.core;

import android.widget.Toast;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AuthCallback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T t, Response response) {
        if (t instanceof OAuth2Token) {
            ((OAuth2Token) t).setCreateAt(System.currentTimeMillis() / 1000 - 24 * 60 * 60);
        }
        success(new Result<T>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        // Network errors and 5xx responses toast first, which needs RalviDor created.
        if (RetrofitError.Kind.NETWORK.equals(error.getKind())) {
            ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_network, Toast.LENGTH_SHORT);
            failure(new RalviDorException(error.getMessage(), error));
        } else if (RetrofitError.Kind.HTTP.equals(error.getKind())) {
            if (error.getResponse().getStatus() >= 500) {
                ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_http, Toast.LENGTH_SHORT);
                failure(new RalviDorException(error.getMessage(), error));
            } else if (error.getResponse().getStatus() >= 400) {
                // Statuses 400 to 499 become auth failures; an HTTP error below 400 falls through
                // to the plain exception.
                failure(RalviDorAuthException.convert(error));
            } else {
                failure(new RalviDorException(error.getMessage(), error));
            }
        } else {
            failure(RalviDorApiException.convert(error));
        }
    }

    public abstract void failure(RalviDorException e);

    public abstract void success(Result<T> result);

}
