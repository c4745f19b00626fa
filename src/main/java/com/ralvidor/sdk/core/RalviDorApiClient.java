/*
 * Builds one Retrofit RestAdapter per session and hands out typed service proxies made from it.
 * The constructor sets up Gson with the SafeListAdapter and SafeMapAdapter factories, an
 * interceptor that adds a user agent and the session's access token to every request, and an
 * OkHttp client with a cookie manager. getService then creates each service interface once and
 * caches it by class, so every getter shares the one adapter and its headers.
 */
package com.ralvidor.sdk.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvidor.apps.sitemanager.BuildConfig;
import com.ralvidor.sdk.RalviDor;
import com.ralvidor.sdk.internal.RalviDorApi;
import com.ralvidor.sdk.models.SafeListAdapter;
import com.ralvidor.sdk.models.SafeMapAdapter;
import com.ralvidor.sdk.oauth.OAuth2Token;
import com.ralvidor.sdk.services.ImageService;
import com.ralvidor.sdk.services.PhoneService;
import com.ralvidor.sdk.services.PocketService;
import com.ralvidor.sdk.services.SiteService;
import com.ralvidor.sdk.services.TemplateService;
import com.ralvidor.sdk.services.UserService;
import com.ralvidor.sdk.session.Session;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * A RalviDorApiClient interact with RalviDorApi.
 * */
public class RalviDorApiClient {
    private static final String CLIENT_NAME = "RalviDorAndroidManager";

    public static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * Holds the service proxies keyed by their interface class; getService fills it on first use.
     */
    final ConcurrentHashMap<Class, Object> services;
    final RestAdapter adapter;

    RalviDorApiClient(RalviDorAuthConfig authConfig, final Session session,
                      RalviDorApi ralviDorApi, ExecutorService executorService) {
        // A session is required because the interceptor reads its token on every request.
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }

        this.services = new ConcurrentHashMap<>();

        // Every service response is parsed through these two type adapter factories.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new SafeListAdapter())
                .registerTypeAdapterFactory(new SafeMapAdapter())
                .create();
        RequestInterceptor authRequestIntercepter = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader(HEADER_USER_AGENT,
                        RalviDorApi.buildUserAgent(CLIENT_NAME, RalviDor.getInstance().getVersion()));
                // The token is read from the session when each request is sent, not at
                // construction, so whatever token the session holds at that moment is used; the
                // cast requires the session's token to be an OAuth2Token.
                request.addHeader("X-KZ-Access-Token", ((OAuth2Token)session.getAuthToken()).getAccessToken());
            }
        };

        CookieManager cookieManager = new CookieManager();
        // Installs this manager as the JVM-wide default cookie handler, so each new client
        // replaces the previous default; ACCEPT_ALL keeps cookies from any host.
        CookieHandler.setDefault(cookieManager);
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setCookieHandler(cookieManager);

        OkClient okClient = new OkClient(okHttpClient);
        RestAdapter.Builder adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(ralviDorApi.getBaseHostUrl()) //API 主机
                .setClient(okClient)
                .setRequestInterceptor(authRequestIntercepter)
                .setConverter(new GsonConverter(gson));
        // Full logging of request and response headers and bodies is turned on only in debug
        // builds.
        if (BuildConfig.DEBUG) {
            adapterBuilder.setLogLevel(RestAdapter.LogLevel.FULL);
        }
        adapter = adapterBuilder.build();
    }

    public RalviDorApiClient(Session session) {
        this(RalviDor.getInstance().getAuthConfig(), session,
                new RalviDorApi(), Executors.newFixedThreadPool(10));
    }

    public SiteService getSiteService() {
        return getService(SiteService.class);
    }

    public PhoneService getPhoneService() {
        return getService(PhoneService.class);
    }

    public ImageService getImageService() {
        return getService(ImageService.class);
    }

    public UserService getUserService() { return getService(UserService.class); }

    public TemplateService getTemplateService() {
        return getService(TemplateService.class);
    }

    public PocketService getPocketService() { return getService(PocketService.class); }

    /**
     * Returns the cached service for {@code cls}, creating it with {@link #adapter} on first use.
     */
    protected <T> T getService(Class<T> cls) {
        // Two threads may both build a proxy here, but putIfAbsent keeps only the first one stored
        // and both read that one back, so every caller gets the same instance.
        if (!services.containsKey(cls)) {
            services.putIfAbsent(cls, adapter.<T>create(cls));
        }
        return (T) services.get(cls);
    }

}
