/*
 * Checks through the RalviDor SDK singleton whether a usable login exists, and sends the user to
 * LoginActivity.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.AuthToken;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;
import com.sohu.zhan.zhanmanager.activity.LoginActivity;

public class SessionUtil {
    public static boolean checkToken(Context context) {
        boolean result = false;
        Session<AuthToken> session = RalviDor.getInstance().getSessionManager().getActiveSession();
        // Returns true only when an active session exists, its OAuth2 token is not expired and an
        // active account is present. A missing session or an expired token gives false.
        if (session!=null) {
            OAuth2Token oAuth2Token = (OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken();
            boolean isExpired = oAuth2Token.isExpired();
            if (isExpired) {
                LogUtil.d("refresh token expired, jump to login");
            } else {
                User user = RalviDor.getInstance().getAccountManager().getActiveAccount();
                if (user != null) result = true;
            }
        }
        return result;
    }

    public static void jumpToLogin(Activity context){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        // Finishing the calling activity takes it off the back stack, so pressing back from login
        // does not return to it.
        context.finish();
    }
}
