/*
 * Holds the SDK's shared state: the auth config, the context, persisted session and account
 * managers, and a cache of API clients keyed by session. createInstance must run before
 * getInstance, which throws otherwise. The guest, login and refresh calls each build a new
 * OAuth2Service and auth client around this instance, and they report their results only through
 * the callback. logout clears both managers, and the no-argument getApiClient requires an active
 * session.
 */
package com.ralvidor.sdk;

import android.content.Context;

import com.ralvidor.sdk.account.AccountManager;
import com.ralvidor.sdk.account.PersistedAccountManager;
import com.ralvidor.sdk.account.SimpleAccountStore;
import com.ralvidor.sdk.core.AuthCallback;
import com.ralvidor.sdk.core.RalviDorApiClient;
import com.ralvidor.sdk.core.RalviDorAuthClient;
import com.ralvidor.sdk.core.RalviDorAuthConfig;
import com.ralvidor.sdk.internal.RalviDorApi;
import com.ralvidor.sdk.models.User;
import com.ralvidor.sdk.oauth.OAuth2Service;
import com.ralvidor.sdk.session.PersistedSessionManager;
import com.ralvidor.sdk.session.Session;
import com.ralvidor.sdk.session.SessionManager;
import com.ralvidor.sdk.session.SimpleSessionStore;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 核心配置及接口
 */
public class RalviDor {

    private final RalviDorAuthConfig authConfig;
    private Context context;

    /*缓存apiclients*/
    private final ConcurrentHashMap<Session, RalviDorApiClient> apiClients;
    SessionManager<Session> sessionManager;
    AccountManager<User> accountManager;

    /**
     * The field is volatile so that a thread calling getInstance sees a fully published instance.
     */
    private static volatile RalviDor instance;

    public static RalviDor getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must start RalviDor with RalviDor.createInstance(context) first");
        }
        return instance;
    }

    /**
     * Only the first call builds the instance. Later calls keep the first context and the default
     * auth config.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new RalviDor(RalviDorAuthConfig.getDefalutAuthConfig(), context);
        }
    }

    private RalviDor(RalviDorAuthConfig authConfig, Context context) {
        this.authConfig = authConfig;
        this.context = context;
        apiClients = new ConcurrentHashMap<>();
        // Both managers use stores built on the same context, so session and account persist
        // together.
        sessionManager = new PersistedSessionManager<>(new SimpleSessionStore<>(context));
        accountManager = new PersistedAccountManager<>(new SimpleAccountStore<>(context));
    }

    /**
     * 获取游客Token
     */
    public void requestGuestToken(final AuthCallback<Session> cb){
        OAuth2Service service = new OAuth2Service(RalviDor.getInstance(), new RalviDorApi());
        RalviDorAuthClient client = new RalviDorAuthClient(service);
        // The session, or a failure, arrives through cb and not as a return value.
        client.guest(cb);
    }

    /**
     * 请求AccessToken等
     */
    public void login(String username, String pwd, final AuthCallback<Session> cb){
        OAuth2Service service = new OAuth2Service(RalviDor.getInstance(), new RalviDorApi());
        RalviDorAuthClient client = new RalviDorAuthClient(service);
        client.authorize(username, pwd, cb);
    }

    /**
     * 刷新access token
     */
    public void refreshAccessToken(final AuthCallback<Session> cb){
        OAuth2Service service = new OAuth2Service(RalviDor.getInstance(), new RalviDorApi());
        RalviDorAuthClient client = new RalviDorAuthClient(service);
        client.refreshAccessToken(cb);
    }

    /**
     * The session is cleared before the account. A null manager is skipped without error.
     */
    public void logout(){
        SessionManager<Session> sessionManager = getSessionManager();
        if (sessionManager != null){
            sessionManager.clearActiveSession();
        }
        AccountManager<User> accountManager = getAccountManager();
        if (accountManager != null){
            accountManager.clearActiveAccount();
        }
    }

    public boolean isLogin(){
        // A guest session counts as logged out when isUserSession returns false for it.
        Session session = getSessionManager().getActiveSession();
        if (session == null){
            return false;
        }
        return session.isUserSession();
    }

    public Context getContext() {
        return context;
    }
    public RalviDorApiClient getApiClient(){
        Session session = getSessionManager().getActiveSession();
        if (session == null){
            // This throws before any client is built, for example after logout or before the first
            // token request.
            throw new IllegalStateException("Must have valid session. Did you authenticate with RalviDor?");
        }
        return getApiClient(session);
    }

    /*每个session缓存一个apiclient*/
    public RalviDorApiClient getApiClient(Session session){
        // Clients are keyed by Session equality. If two threads race, putIfAbsent keeps the first
        // client, and both threads get that stored client.
        if (!apiClients.containsKey(session)){
            apiClients.putIfAbsent(session, new RalviDorApiClient(session));
        }
        return apiClients.get(session);
    }

    /**
     * sessionManager持有session的access token等信息
     */
    public SessionManager<Session> getSessionManager(){
        return sessionManager;
    }

    /**
     * accountManager持有当前用户的账号信息
     */
    public AccountManager<User> getAccountManager(){
        return accountManager;
    }

    public RalviDorAuthConfig getAuthConfig() {
        return authConfig;
    }

    public String getVersion() {
        return "1.0";
    }
}
