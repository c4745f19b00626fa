package com.ralvidor.apps.sitemanager.callback;

import android.app.Activity;

import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;

/**
 * An API callback of a screen: hands the answer's data to onResult, and tells the user of an API
 * error while the screen is still there (network and server errors the SDK already shows).
 */
public abstract class ResultCallback<T> extends Callback<T> {

    protected final Activity activity;

    public ResultCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResult(T result);

    @Override
    public void success(Result<T> result) {
        if (!activity.isFinishing()) {
            onResult(result.data);
        }
    }

    @Override
    public void failure(RalviDorException e) {
        if (e instanceof RalviDorApiException && !activity.isFinishing()) {
            ToastUtil.showMessage(activity, ((RalviDorApiException) e).getErrorMessage());
        }
    }
}
