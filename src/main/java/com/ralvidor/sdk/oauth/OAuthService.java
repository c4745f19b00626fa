/*
 * Base for services that talk to the RalviDor host through their own Retrofit adapter. The
 * constructor stores the core and API objects, derives a User-Agent from the core's version, and
 * builds a RestAdapter aimed at the API's base host over OkHttp. Subclasses create their Retrofit
 * proxies from getApiAdapter(), so every request they send picks up the User-Agent header.
 */
package com.ralvidor.sdk.oauth;

import com.ralvidor.sdk.RalviDor;
import com.ralvidor.sdk.internal.RalviDorApi;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public abstract class OAuthService {

    /**
     * Client name placed into the User-Agent string.
     */
    private static final String CLIENT_NAME = "RalviDor";

    private final RalviDor ralvidorCore;
    private final RalviDorApi api;
    private final String userAgent;
    /**
     * Built once per service instance and never replaced, so all proxies created from it share its
     * endpoint, client and interceptor.
     */
    private final RestAdapter apiAdapter;

    /**
     * Abstract service base class that holds a RalviDor and a Api
     *
     * @param ralvidorCore
     * @param api
     */
    public OAuthService(RalviDor ralvidorCore, RalviDorApi api) {
        this.ralvidorCore = ralvidorCore;
        this.api = api;

        // Computed before the adapter is built and read by the interceptor on every request.
        userAgent = RalviDorApi.buildUserAgent(CLIENT_NAME, ralvidorCore.getVersion());
        // getApi() already works here because api was assigned on the line above.
        RestAdapter.Builder adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(getApi().getBaseHostUrl())
                .setClient(new OkClient(new OkHttpClient()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs for each outgoing request, so every call made through this adapter
                        // carries the header.
                        request.addHeader("User-Agent", getUserAgent());
                    }
                });
        apiAdapter = adapterBuilder.build();
    }

    public RalviDor getRalvidorCore() {
        return ralvidorCore;
    }

    public RalviDorApi getApi() {
        return api;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public RestAdapter getApiAdapter() {
        return apiAdapter;
    }
}
