/*
 * Lazily created process-wide client that builds one RestAdapter for the app base URL and hands
 * out cached stat and operation service proxies from it. It does not depend on sessions or on
 * RalviDor, and it uses a plain Gson converter and an OkHttp client limited to HTTP/1.1.
 */
package com.sohu.sdk.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sohu.sdk.internal.RalviDorApi;
import com.sohu.sdk.services.OperationService;
import com.sohu.sdk.services.StatService;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Process-wide client for the app endpoints at the app base URL. Unlike RalviDorApiClient, it adds
 * no token header or request interceptor.
 */
public class RalviDorAppClient {

    final ConcurrentHashMap<Class, Object> services;

    final RestAdapter adapter;

    private static RalviDorAppClient appClient;

    RalviDorAppClient(RalviDorApi ralviDorApi) {

        services = new ConcurrentHashMap<Class, Object>();

        Gson gson = new GsonBuilder()
                .create();

        OkHttpClient okHttpClient = new OkHttpClient();
        ArrayList<Protocol> protocols = new ArrayList<Protocol>();
        // With only HTTP/1.1 in the list, OkHttp will not negotiate a newer protocol for these
        // calls.
        protocols.add(Protocol.HTTP_1_1);
        okHttpClient.setProtocols(protocols);

        OkClient okClient = new OkClient(okHttpClient);
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(ralviDorApi.getAppBaseUrl()).setClient(okClient).setConverter(new GsonConverter(gson));
        adapter = builder.build();
    }

    private RalviDorAppClient() {
        this(new RalviDorApi());
    }

    /**
     * Double-checked creation: the lock is taken only while appClient is still null, and the inner
     * check keeps a second thread from building another client.
     */
    public static RalviDorAppClient getInstance() {
        if (appClient == null) {
            synchronized (RalviDorAppClient.class) {
                if (appClient == null) {
                    appClient = new RalviDorAppClient();
                }
            }
        }
        return appClient;
    }

    public StatService getStatService(){
        return getService(StatService.class);
    }

    public OperationService getOperationService() {
        return getService(OperationService.class);
    }

    /**
     * The same lazy cache as RalviDorApiClient: putIfAbsent keeps the first proxy when threads
     * race.
     */
    protected <T> T getService(Class<T> serviceClass) {
        if (!services.containsKey(serviceClass)) {
            services.putIfAbsent(serviceClass, adapter.create(serviceClass));
        }
        return (T) services.get(serviceClass);
    }
}
