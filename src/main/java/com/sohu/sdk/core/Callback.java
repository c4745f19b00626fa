/*
 * Retrofit callback for general API calls that wraps success in a Result and maps failures by kind
 * and status. A 401 also starts a token refresh through the RalviDor singleton before the failure
 * is reported.
 */
package com.sohu.sdk.core;

import android.widget.Toast;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.session.Session;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for general API calls. Unlike the auth callbacks, 4xx maps to RalviDorApiException.
 */
public abstract class Callback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T t, Response response) {
        success(new Result<T>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        // Network failures and 5xx responses toast through RalviDor's context before reporting, so
        // RalviDor must already exist.
        if (RetrofitError.Kind.NETWORK.equals(error.getKind())) {
            ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_network, Toast.LENGTH_SHORT);
            failure(new RalviDorException(error.getMessage(), error));
        } else if (RetrofitError.Kind.HTTP.equals(error.getKind())) {
            if (error.getResponse().getStatus() >= 500) {
                ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_http, Toast.LENGTH_SHORT);
                failure(new RalviDorException(error.getMessage(), error));
            } else if (error.getResponse().getStatus() == 401) {
                refreshToken();
                failure(RalviDorApiException.convert(error));
            } else if (error.getResponse().getStatus() >= 400) {
                failure(RalviDorApiException.convert(error));
            } else {
                failure(new RalviDorException(error.getMessage(), error));
            }
        } else {
            failure(RalviDorApiException.convert(error));
        }
    }

    /**
     * Needs RalviDor created; refreshAccessToken builds its own OAuth2Service, so each 401 starts
     * a separate refresh request.
     */
    private void refreshToken() {
        RalviDor.getInstance().refreshAccessToken(new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {

            }

            @Override
            public void failure(RalviDorException exception) {

            }
        });
    }

    public abstract void failure(RalviDorException e);

    public abstract void success(Result<T> result);

}
