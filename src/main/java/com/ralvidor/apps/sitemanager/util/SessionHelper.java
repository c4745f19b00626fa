package com.ralvidor.apps.sitemanager.util;

import android.app.Activity;
import android.os.Handler;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;

/**
 * Keeps the session alive while a web page that works with its token is open: the token is
 * refreshed once it has expired (checked every minute); the page asks for it again (getToken).
 */
public class SessionHelper {

    static final long CHECK_INTERVAL = 60 * 1000;

    private final Activity activity;
    private final Handler handler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            refreshIfExpired();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public SessionHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        handler.removeCallbacks(check);
        check.run();
    }

    public void stop() {
        handler.removeCallbacks(check);
    }

    private void refreshIfExpired() {
        Session session = RalviDor.getInstance().getSessionManager().getActiveSession();
        if (session == null || !((OAuth2Token) session.getAuthToken()).isExpired() || activity.isFinishing()) {
            return;
        }
        RalviDor.getInstance().refreshAccessToken(new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
            }

            @Override
            public void failure(RalviDorException e) {
            }
        });
    }
}
