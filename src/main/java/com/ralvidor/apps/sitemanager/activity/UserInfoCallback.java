package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.User;

/**
 * The account as the server has it now (a phone bound on a web page, for instance) becomes the
 * app's active account.
 */
public class UserInfoCallback extends Callback<User> {

    private final Activity activity;

    public UserInfoCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Result<User> result) {
        if (result.data != null && !activity.isFinishing()) {
            RalviDor.getInstance().getAccountManager().setActiveAccount(result.data);
        }
    }

    @Override
    public void failure(RalviDorException e) {
    }
}
