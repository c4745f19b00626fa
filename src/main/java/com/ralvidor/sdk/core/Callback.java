/*
 * Turns Retrofit results for API calls into one Result on success and one RalviDorException on
 * failure, so subclasses implement only the two abstract methods. Failures are sorted by kind and
 * then by HTTP status. Network errors and 5xx statuses show a toast first. A 401 also starts an
 * access-token refresh through RalviDor before the failure is passed on.
 */
package com.ralvidor.sdk.core;

import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.sdk.RalviDor;
import com.ralvidor.sdk.session.Session;
import com.sohu.zhan.zhanmanager.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Specialized {@link Callback} for {@link RalviDorApiClient}.
 * */
public abstract class Callback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T model, Response response) {
        success(new Result<T>(model, response));
    }

    public abstract void success(Result<T> result);

    @Override
    public final void failure(RetrofitError retrofitError) {
        if (RetrofitError.Kind.NETWORK.equals(retrofitError.getKind())) {
            ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_network, 0);
            failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
        } else if (RetrofitError.Kind.HTTP.equals(retrofitError.getKind())) {
            // The checks run from the top: 500 and above first, then exactly 401, then the rest of
            // 4xx, so a 401 never reaches the general 4xx branch. For example, a 404 becomes an
            // API exception, while a 302 becomes a plain RalviDorException.
            if (retrofitError.getResponse().getStatus() >= 500) {
                ToastUtil.showMessage(RalviDor.getInstance().getContext(), R.string.error_http, 0);
                failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
            } else if (retrofitError.getResponse().getStatus() == 401) { //accessToken过期，刷新token
                refreshToken();
                failure(RalviDorApiException.convert(retrofitError));
            } else if (retrofitError.getResponse().getStatus() >= 400) { // 400
                // Other 4xx codes are API exceptions.
                failure(RalviDorApiException.convert(retrofitError));
            } else {
                failure(new RalviDorException(retrofitError.getMessage(), retrofitError));
            }
        } else { // Kind.CONVERSION || Kind.UNEXPECTED
            failure(RalviDorApiException.convert(retrofitError));
        }
    }

    /**
     * refresh accessToken
     * */
    private void refreshToken() {
        // The refresh's own success and failure are dropped by empty callbacks, so the caller only
        // ever hears about the original 401 failure.
        RalviDor.getInstance().refreshAccessToken(new AuthCallback<Session>() {

            @Override
            public void success(Result<Session> result) {}

            @Override
            public void failure(RalviDorException e) {}
        });
    }

    public abstract void failure(RalviDorException e);
}
