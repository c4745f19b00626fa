package com.sohu.sdk.core;

import android.widget.Toast;

import com.sohu.sdk.RalviDor;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapts Retrofit callbacks. Success is wrapped in a Result, and failures are mapped to
 * RalviDorException types.
 */
public abstract class AccountCallback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T t, Response response) {
        success(new Result<T>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        // Network errors and 5xx responses show a toast through RalviDor's context, so RalviDor
        // must already be created.
        if (RetrofitError.Kind.NETWORK.equals(error.getKind())) {
            ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_network, Toast.LENGTH_SHORT);
            failure(new RalviDorException(error.getMessage(), error));
        } else if (RetrofitError.Kind.HTTP.equals(error.getKind())) {
            if (error.getResponse().getStatus() >= 500) {
                ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_http, Toast.LENGTH_SHORT);
                failure(new RalviDorException(error.getMessage(), error));
            } else if (error.getResponse().getStatus() >= 400) {
                failure(RalviDorAuthException.convert(error));
            } else {
                failure(new RalviDorException(error.getMessage(), error));
            }
        } else {
            // Other kinds go to RalviDorApiException, which tries to read an ApiError from the
            // body.
            failure(RalviDorApiException.convert(error));
        }
    }

    public abstract void failure(RalviDorException e);

    public abstract void success(Result<T> result);

}
