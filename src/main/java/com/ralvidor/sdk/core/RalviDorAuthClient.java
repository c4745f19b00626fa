/*
 * Requests OAuth2 tokens for user logins, guest access and refresh, and turns each token into a
 * Session that is made active in the session manager before the caller's callback sees it. Each
 * public method checks its arguments, wraps the caller's AuthCallback in a wrapper bound to a
 * session type, and passes the wrapper to the OAuth2 service. On success the wrapper builds the
 * Session, stores it, and forwards a Result holding the Session with the original response. On
 * failure it forwards the exception unchanged.
 */
package com.ralvidor.sdk.core;

import com.ralvidor.sdk.RalviDor;
import com.ralvidor.sdk.oauth.OAuth2Service;
import com.ralvidor.sdk.oauth.OAuth2Token;
import com.ralvidor.sdk.session.Session;
import com.ralvidor.sdk.session.SessionManager;

/**
 * A RalviDorAuthClient interact with RalviDorApi.
 * */
public class RalviDorAuthClient {

    private final OAuth2Service service;
    final SessionManager<Session> sessionManager;

    public RalviDorAuthClient(OAuth2Service service) {
        this(service, RalviDor.getInstance().getSessionManager());
    }

    RalviDorAuthClient(OAuth2Service service, SessionManager<Session> sessionManager) {
        this.service = service;
        this.sessionManager = sessionManager;
    }

    public void authorize(String username, String password, AuthCallback<Session> callback) {
        if (username == null) {
            throw new IllegalArgumentException("username must not be null.");
        }
        if (password == null) {
            throw new IllegalArgumentException("password must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        // User logins use the USER_SESSION type and needSave true, which selects the one-argument
        // setActiveSession.
        CallbackWrapper callbackWrapper = new CallbackWrapper(sessionManager, callback, Session.USER_SESSION, true);
        service.requestAccessToken(username, password, callbackWrapper);
    }

    public void guest(AuthCallback<Session> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        // Guests get an APP_SESSION, which is stored through setActiveSession with false.
        CallbackWrapper callbackWrapper = new CallbackWrapper(sessionManager, callback, Session.APP_SESSION, false);
        service.requestGuestToken(callbackWrapper);
    }

    public void refreshAccessToken(AuthCallback<Session> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        RefreshCallbackWrapper callbackWrapper = new RefreshCallbackWrapper(sessionManager, callback, Session.USER_SESSION);
        // The refresh token comes from the active session of the global RalviDor session manager,
        // not the injected one. An active session holding an OAuth2Token must exist before this
        // method is called.
        OAuth2Token oAuth2Token = (OAuth2Token) RalviDor.getInstance()
                .getSessionManager().getActiveSession().getAuthToken();
        String refreshToken = oAuth2Token.getRefreshToken();
        service.refreshAccessToken(refreshToken, callbackWrapper);
    }

    static class CallbackWrapper extends AuthCallback<OAuth2Token> {
        private final SessionManager<Session> sessionManager;
        private final AuthCallback<Session> callback;
        private String sessionType;
        /**
         * Chooses which setActiveSession overload success uses: true for user logins, false for
         * guest sessions.
         */
        private boolean needSave;

        public CallbackWrapper(SessionManager<Session> sessionManager, AuthCallback<Session> callback,
                               String sessionType, boolean needSave) {
            this.sessionManager = sessionManager;
            this.callback = callback;
            this.sessionType = sessionType;
            this.needSave = needSave;
        }

        @Override
        public void success(Result<OAuth2Token> result) {
            OAuth2Token token = result.data;
            // The Session is keyed by the new access token and tagged with the type given at
            // construction.
            Session session = new Session<OAuth2Token>(token, token.getAccessToken(), sessionType);
            if (needSave) { // 用户Session
                sessionManager.setActiveSession(session);
            } else { // APP Session
                sessionManager.setActiveSession(session, false);
            }

            // The session is stored before the caller's callback runs.
            callback.success(new Result(session, result.response));

        }

        @Override
        public void failure(RalviDorException e) {
            callback.failure(e);
        }
    }

    static class RefreshCallbackWrapper extends AuthCallback<OAuth2Token> {
        private final SessionManager<Session> sessionManager;
        private final AuthCallback<Session> callback;
        private String sessionType;

        public RefreshCallbackWrapper(SessionManager<Session> sessionManager, AuthCallback<Session> callback, String sessionType) {
            this.sessionManager = sessionManager;
            this.callback = callback;
            this.sessionType = sessionType;
        }

        @Override
        public void success(Result<OAuth2Token> result) {
            OAuth2Token token = result.data;
            OAuth2Token oldToken = (OAuth2Token)RalviDor.getInstance().getSessionManager()
                    .getActiveSession().getAuthToken();
            // The refresh response's own refresh token and user id are not used; the old token's
            // values are carried over instead, and a missing refresh token becomes the text
            // "null".
            String refresh = oldToken.getRefreshToken() == null ? "null" : oldToken.getRefreshToken();
            long userId = oldToken.getUserId();
            // Example: an old token with refresh token r1 and user 42, plus a new response with
            // access token a2, gives a session token holding a2, r1 and 42, along with the
            // response's creation time, type, expiry and scope.
            OAuth2Token refreshableToken = new OAuth2Token(token.getCreateAt(), token.getTokenType(),
                    token.getAccessToken(), token.getExpiresIn(),
                    refresh, token.getScope(),
                    userId);
            Session session = new Session<OAuth2Token>(refreshableToken, refreshableToken.getAccessToken(), sessionType);
            // This always stores through the one-argument overload, whatever sessionType is.
            sessionManager.setActiveSession(session);

            callback.success(new Result(session, result.response));
        }

        @Override
        public void failure(RalviDorException e) {
            callback.failure(e);
        }
    }
}
