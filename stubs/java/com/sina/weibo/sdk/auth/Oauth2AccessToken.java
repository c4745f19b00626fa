// Stand-in for the Weibo SDK (old 3.x share API, not served here): only what the app calls;
// no Weibo client is installed, so authorizing reports that and nothing is sent.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.token = values == null ? null : values.getString("access_token");
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }
}
