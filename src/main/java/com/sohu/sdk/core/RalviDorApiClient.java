/*
 * Builds one Retrofit RestAdapter for the base host URL per session and hands out lazily created,
 * cached service proxies from it. Every request passes through an interceptor that adds a
 * User-Agent with the SDK version and the session's access token. The token is read at send time,
 * so a token changed inside the same session object is picked up. JSON is parsed with Gson plus
 * the safe list and map adapter factories, and cookies are kept by an accept-all CookieManager.
 */
package com.sohu.sdk.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.internal.RalviDorApi;
import com.sohu.sdk.models.SafeListAdapter;
import com.sohu.sdk.models.SafeMapAdapter;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.services.ImageService;
import com.sohu.sdk.services.PhoneService;
import com.sohu.sdk.services.PocketService;
import com.sohu.sdk.services.SiteService;
import com.sohu.sdk.services.TemplateService;
import com.sohu.sdk.services.UserService;
import com.sohu.sdk.session.Session;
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

public class RalviDorApiClient {

    public static final String HEADER_USER_AGENT = "User-Agent";

    private static final String CLIENT_NAME = "RalviDorAndroidManager";

    private static final String OK_CACHE = "RalvidorAndroidManager_cache";

    /**
     * Service proxies keyed by interface class, one per class for each client.
     */
    final ConcurrentHashMap<Class, Object> services;

    final RestAdapter adapter;

    RalviDorApiClient(RalviDorAuthConfig authConfig, Session session, RalviDorApi ralviDorApi, ExecutorService executorService) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }

        services = new ConcurrentHashMap<Class, Object>();

        //json全局配置
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new SafeListAdapter())
                .registerTypeAdapterFactory(new SafeMapAdapter())
                .create();

        // Runs for each request, so RalviDor must still exist and the session's auth token must be
        // an OAuth2Token, or the cast throws.
        RequestInterceptor authRequestIntercepter = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader(HEADER_USER_AGENT, RalviDorApi.buildUserAgent(CLIENT_NAME, RalviDor.getInstance().getVersion()));
                request.addHeader("X-KZ-Access-Token", ((OAuth2Token) session.getAuthToken()).getAccessToken());
            }
        };

        // 创建支持cookie的OkHttpClient
        CookieManager cookieManager = new CookieManager();
        // Sets the JVM-wide default cookie handler, so each newly built client replaces the
        // default for all code in the process.
        CookieHandler.setDefault(cookieManager);
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The same manager is given to OkHttp, so cookies from responses are sent back on later
        // requests through this client.
        okHttpClient.setCookieHandler(cookieManager);

        OkClient okClient = new OkClient(okHttpClient);
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(ralviDorApi.getBaseHostUrl()).setClient(okClient).setRequestInterceptor(authRequestIntercepter).setConverter(new GsonConverter(gson));
        adapter = builder.build();
    }

    public RalviDorApiClient(Session session) {
        // Public path used by RalviDor.getApiClient; it reads the config from the singleton, so
        // RalviDor must be created first.
        this(RalviDor.getInstance().getAuthConfig(), session, new RalviDorApi(), Executors.newFixedThreadPool(10));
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

    public UserService getUserService() {
        return getService(UserService.class);
    }

    public TemplateService getTemplateService() {
        return getService(TemplateService.class);
    }

    public PocketService getPocketService() {
        return getService(PocketService.class);
    }

    /**
     * containsKey then putIfAbsent: a race may create two proxies, but only the first one stored
     * is kept and returned to every caller.
     */
    protected <T> T getService(Class<T> serviceClass) {
        if (!services.containsKey(serviceClass)) {
            services.putIfAbsent(serviceClass, adapter.create(serviceClass));
        }
        return (T) services.get(serviceClass);
    }

}
