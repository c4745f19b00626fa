/*
 * Process-wide entry point of the SDK: one instance, made by createInstance and fetched by
 * getInstance, holds the auth config, the application context, a persisted session manager, a
 * persisted account manager and a cache of API clients keyed by session. Guest-token, login and
 * refresh calls each build a fresh OAuth2Service and RalviDorAuthClient around the singleton and
 * pass the AuthCallback through. getApiClient() reads the active session from the session manager,
 * so a session must exist before an API client is asked for. createInstance must run before
 * getInstance or any of these calls.
 */
package com.sohu.sdk;

import android.content.Context;

import com.sohu.sdk.account.AccountManager;
import com.sohu.sdk.account.PersistedAccountManager;
import com.sohu.sdk.account.SimpleAccountStore;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.RalviDorApiClient;
import com.sohu.sdk.core.RalviDorAppClient;
import com.sohu.sdk.core.RalviDorAuthClient;
import com.sohu.sdk.core.RalviDorAuthConfig;
import com.sohu.sdk.internal.RalviDorApi;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.OAuth2Service;
import com.sohu.sdk.session.PersistedSessionManager;
import com.sohu.sdk.session.Session;
import com.sohu.sdk.session.SessionManager;
import com.sohu.sdk.session.SimpleSessionStore;

import java.util.concurrent.ConcurrentHashMap;

public class RalviDor {

    /**
     * Stays null until createInstance runs; the first call wins, and later calls keep the existing
     * instance and ignore their context.
     */
    private static volatile RalviDor instance;

    private final RalviDorAuthConfig authConfig;

    private Context context;

    /**
     * One API client per session, filled lazily by getApiClient(Session); this class never removes
     * entries, so a client built for a cleared session stays in the map.
     */
    private final ConcurrentHashMap<Session, RalviDorApiClient> apiClients;

    SessionManager<Session> sessionManager;

    AccountManager<User> accountManager;

    private RalviDor(RalviDorAuthConfig authConfig, Context context) {
        this.authConfig = authConfig;
        this.context = context;
        apiClients = new ConcurrentHashMap<Session, RalviDorApiClient>();
        sessionManager = new PersistedSessionManager<Session>(new SimpleSessionStore<Session>(context));
        // The account manager does not read its store here; it restores the saved user lazily on
        // its first read or clear.
        accountManager = new PersistedAccountManager<User>(new SimpleAccountStore<User>(context));
    }

    public static void createInstance(Context context) {
        if (instance == null)
            instance = new RalviDor(RalviDorAuthConfig.getDefalutAuthConfig(), context);
    }

    public static RalviDor getInstance() {
        if (instance == null)
            throw new IllegalStateException("Must start RalviDor with RalviDor.createInstance(context) first");
        return instance;
    }

    public void requestGuestToken(AuthCallback<Session> callback) {
        // Goes through getInstance rather than this, so it throws if createInstance has not run;
        // the same holds for login and refreshAccessToken.
        OAuth2Service oAuth2Service = new OAuth2Service(RalviDor.getInstance(), new RalviDorApi());
        RalviDorAuthClient authClient = new RalviDorAuthClient(oAuth2Service);
        authClient.guest(callback);
    }

    public void login(String username, String password, AuthCallback<Session> callback) {
        OAuth2Service oAuth2Service = new OAuth2Service(RalviDor.getInstance(), new RalviDorApi());
        RalviDorAuthClient authClient = new RalviDorAuthClient(oAuth2Service);
        authClient.authorize(username, password, callback);
    }

    public void refreshAccessToken(AuthCallback<Session> callback) {
        OAuth2Service oAuth2Service = new OAuth2Service(RalviDor.getInstance(), new RalviDorApi());
        RalviDorAuthClient authClient = new RalviDorAuthClient(oAuth2Service);
        authClient.refreshAccessToken(callback);
    }

    /**
     * Clears the session first, then the account; the account manager also empties its stored
     * record, so a restart finds no account.
     */
    public void logout() {
        SessionManager<Session> sessionManager = getSessionManager();
        if (sessionManager != null)
            sessionManager.clearActiveSession();
        AccountManager<User> accountManager = getAccountManager();
        if (accountManager != null)
            accountManager.clearActiveAccount();
    }

    /**
     * True only when an active session exists and reports itself a user session; no session yields
     * false rather than an exception.
     */
    public boolean isLogin() {
        Session activeSession = getSessionManager().getActiveSession();
        if (activeSession != null && activeSession.isUserSession()) {
            return true;
        } else {
            return false;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Throws rather than returning null when no session is active, for example after logout.
     */
    public RalviDorApiClient getApiClient() {
        final Session session = getSessionManager().getActiveSession();
        if (session == null)
            throw new IllegalStateException("Must have valid session. Did you authenticate with RalviDor?");
        return getApiClient(session);
    }

    public RalviDorAppClient getAPPClient() {
        return RalviDorAppClient.getInstance();
    }

    /**
     * containsKey then putIfAbsent: two racing threads may each build a client, but putIfAbsent
     * keeps the first and get returns it, so all callers share one client per session; lookup uses
     * Session's equals and hashCode.
     */
    public RalviDorApiClient getApiClient(Session session) {
        if (!apiClients.containsKey(session))
            apiClients.putIfAbsent(session, new RalviDorApiClient(session));
        return apiClients.get(session);
    }

    public SessionManager<Session> getSessionManager() {
        return sessionManager;
    }

    public AccountManager<User> getAccountManager() {
        return accountManager;
    }

    public RalviDorAuthConfig getAuthConfig() {
        return authConfig;
    }

    /**
     * This value goes into the User-Agent header built by RalviDorApiClient.
     */
    public String getVersion() {
        return "1.0";
    }

}
