/*
 * Checks whether the SDK holds a usable login, and can send the user to the login screen.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.app.Activity;
import android.content.Intent;

import com.ralvidor.apps.sitemanager.activity.LoginActivity;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.AuthToken;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;

public class SessionUtil {

    /**
     * Returns true only when there is an active session, its token is not expired, and an active
     * account exists. The session's token must be an OAuth2Token for the cast to succeed.
     */
    public static boolean checkToken(Activity context) {
        boolean flag = false;
        Session<AuthToken> session = RalviDor.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            OAuth2Token token = (OAuth2Token)RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken();
            boolean expired = token.isExpired();
            if (expired) {
                LogUtil.d("refresh token expired, jump to login");

            } else {
                User account = RalviDor.getInstance().getAccountManager().getActiveAccount();
                if(account != null) flag = true;
            }
        }
        return flag;
    }

    /**
     * Finishes the caller after starting LoginActivity, which removes it from the back stack, so
     * pressing back on the login screen doesn't return to it.
     */
    public static void jumpToLogin(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        context.finish();
    }
}
