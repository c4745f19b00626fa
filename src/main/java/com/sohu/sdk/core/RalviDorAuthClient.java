/*
 * Starts the password sign-in, guest sign-in and token refresh flows. Each flow hands the OAuth2
 * service a callback wrapper that turns the returned OAuth2Token into a Session, makes it the
 * active session in a session manager, and then passes it to the caller's callback. Password
 * sign-in and refresh build user sessions, while guest sign-in builds an app session through the
 * two-argument setActiveSession form. Refresh needs an active session whose auth token is an
 * OAuth2Token. Its wrapper carries the old refresh token and user id into the new token.
 */
package com.sohu.sdk.core;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.oauth.OAuth2Service;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;
import com.sohu.sdk.session.SessionManager;

/**
 * 用户端授权.
 */
public class RalviDorAuthClient {

    private final OAuth2Service service;
    /**
     * Receives the session that every wrapper built by this client stores. Unlike service, this
     * field is package-private.
     */
    final SessionManager<Session> sessionManager;

    /**
     * Uses the session manager of the shared {@link RalviDor} instance.
     *
     * @param service OAuth2 API service
     */
    public RalviDorAuthClient(OAuth2Service service) {
        // The shared instance's manager is looked up once, at construction. A later replacement of
        // that manager is not seen by this client.
        this(service, RalviDor.getInstance().getSessionManager());
    }

    /**
     * @param service OAuth2 API service
     * @param sessionManager session sessionManager
     */
    RalviDorAuthClient(final OAuth2Service service,
            final SessionManager<Session> sessionManager) {
        this.service = service;
        this.sessionManager = sessionManager;
    }

    /**
     * 认证申请.
     *
     * @param username 用户名，不能为空
     * @param password 密码，不能为空
     * @param callback 回调
     */
    public void authorize(final String username, final String password,
            final AuthCallback<Session> callback) {
        // All arguments are checked before any request is sent. A null therefore fails at once
        // with IllegalArgumentException and never reaches the callback.
        if (username == null) {
            throw new IllegalArgumentException("username must not be null.");
        }
        if (password == null) {
            throw new IllegalArgumentException("password must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        // Passing true makes a successful sign-in use the one-argument setActiveSession.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(sessionManager, callback,
            Session.USER_SESSION, true);
        service.requestAccessToken(username, password, callbackWrapper);
    }

    /**
     * 游客登录.
     *
     * @param callback 回调
     */
    public void guest(final AuthCallback<Session> callback) {

        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        // Passing false makes success use setActiveSession(session, false), and the stored session
        // is typed as an app session rather than a user session.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(sessionManager, callback,
            Session.APP_SESSION, false);
        service.requestGuestToken(callbackWrapper);
    }

    /**
     * 刷新AccessToken
     *
     * @param callback 回调
     */
    public void refreshAccessToken(final AuthCallback<Session> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null.");
        }
        // The wrapper is built before the token lookup below. If that lookup throws, no request
        // has been sent.
        final RefreshCallbackWrapper callbackWrapper = new RefreshCallbackWrapper(sessionManager, callback,
            Session.USER_SESSION);

        // Reads the refresh token from the shared RalviDor session manager, not from
        // this.sessionManager; the two differ only when the package-private constructor was given
        // another manager. An absent active session or auth token throws here.
        OAuth2Token oAuth2Token = (OAuth2Token) RalviDor.getInstance().getSessionManager()
            .getActiveSession().getAuthToken();
        // A null refresh token from the stored token is passed to the service unchanged.
        String refreshToken = oAuth2Token.getRefreshToken();
        service.refreshAccessToken(refreshToken, callbackWrapper);
    }


    /**
     * 授权回调.
     */
    static class CallbackWrapper extends AuthCallback<OAuth2Token> {

        private final SessionManager<Session> sessionManager;
        private final AuthCallback<Session> callback;
        private String sessionType;
        private boolean needSave;

        public CallbackWrapper(final SessionManager<Session> sessionManager,
                final AuthCallback<Session> callback, String sessionType, boolean needSave) {
            this.sessionManager = sessionManager;
            this.callback = callback;
            this.sessionType = sessionType;
            this.needSave = needSave;
        }

        @Override
        public void success(final Result<OAuth2Token> result) {
            final OAuth2Token token = result.data;
            // The session pairs the whole token with its access-token string and the session type
            // chosen by the calling client method.
            final Session session = new Session<>(token, token.getAccessToken(), sessionType);
            // needSave picks between the two setActiveSession forms.
            if(needSave) {
                sessionManager.setActiveSession(session);
            }else{
                sessionManager.setActiveSession(session, false);
            }
            // The caller receives the session with the original response, and only after the
            // session has been made active.
            callback.success(new Result<Session>(session, result.response));
        }

        @Override
        public void failure(final RalviDorException exception) {
            // A failure is forwarded unchanged and nothing is stored.
            callback.failure(exception);
        }
    }

    /**
     * Refresh authorization callback.
     */
    static class RefreshCallbackWrapper extends AuthCallback<OAuth2Token> {

        private final SessionManager<Session> sessionManager;
        private final AuthCallback<Session> callback;
        private String sessionType;

        public RefreshCallbackWrapper(final SessionManager<Session> sessionManager,
                final AuthCallback<Session> callback, String sessionType) {
            this.sessionManager = sessionManager;
            this.callback = callback;
            this.sessionType = sessionType;
        }

        @Override
        public void success(final Result<OAuth2Token> result) {
            final OAuth2Token token = result.data;
            // The replaced token is read from the shared RalviDor manager, which need not be this
            // wrapper's sessionManager. An active session must still exist when the response
            // arrives.
            final OAuth2Token oldToken = (OAuth2Token) RalviDor.getInstance().getSessionManager()
                .getActiveSession().getAuthToken();

            // A missing old refresh token is stored in the new token as the four-letter string
            // "null".
            final String refreshToken = oldToken.getRefreshToken() == null ? "null" : oldToken
                    .getRefreshToken();
            final long user_id = oldToken.getUserId();
            // Creation time, type, access token, expiry and scope come from the response, but the
            // refresh token and user id are kept from the old token. A later refresh can then
            // again read a refresh token from the active session.
            final OAuth2Token refreshableToken = new OAuth2Token(token.getCreateAt(), token.getTokenType(),
                    token.getAccessToken(),
                    token.getExpiresIn(),
                    refreshToken, token.getScope(), user_id);
            final Session session = new Session<>(refreshableToken, refreshableToken.getAccessToken(),
                sessionType);
            // Unlike CallbackWrapper, this path always uses the one-argument setActiveSession.
            sessionManager.setActiveSession(session);
            callback.success(new Result<Session>(session, result.response));
        }

        @Override
        public void failure(final RalviDorException exception) {
            callback.failure(exception);
        }
    }
}
