/*
 * Base for auth services. It builds one Retrofit RestAdapter per instance, pointed at the API's
 * base host, on an OkHttp client limited to HTTP/1.1. Every request gets a User-Agent built from
 * the client name and the core's version. Subclasses such as OAuth2Service create their endpoint
 * proxies from getApiAdapter.
 */
package com.sohu.sdk.oauth;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.internal.RalviDorApi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.Arrays;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public abstract class OAuthService {

    private static final String CLIENT_NAME = "RalviDor";

    private final RalviDor ralvidorCore;

    private final RalviDorApi api;

    private final String userAgent;

    private final RestAdapter apiAdapter;

    public OAuthService(RalviDor ralvidorCore, RalviDorApi api) {
        this.ralvidorCore = ralvidorCore;
        this.api = api;

        // Fixed once per service, and the interceptor below reads it on every request.
        this.userAgent = RalviDorApi.buildUserAgent(CLIENT_NAME, ralvidorCore.getVersion());

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));

        // getApi is called here, so api must already be assigned above.
        RestAdapter.Builder adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(getApi().getBaseHostUrl())
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("User-Agent", getUserAgent());
                    }
                });

        this.apiAdapter = adapterBuilder.build();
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
