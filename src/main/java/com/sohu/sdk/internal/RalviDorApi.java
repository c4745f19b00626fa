package com.sohu.sdk.internal;

import android.os.Build;

/**
 * The hosts the SDK talks to: the API host (OAuth and every /mobile* path) and the app host
 * (/live, /manager, /apiv2). Both come from the one host setting, the system property
 * "app.server", and fall back to the product's own host.
 */
public class RalviDorApi {

    private static final String HOST_PROPERTY = "app.server";

    private static final String DEFAULT_HOST = "http://www.ralvidor.com";

    private final String baseHostUrl;

    private final String appBaseUrl;

    public RalviDorApi() {
        baseHostUrl = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        appBaseUrl = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    /**
     * "name/version model/release (manufacturer;model;brand;product)", kept to printable ASCII so
     * it is a valid header value.
     */
    public static String buildUserAgent(String clientName, String version) {
        String ua = clientName + "/" + version + " " + Build.MODEL + "/" + Build.VERSION.RELEASE
                + " (" + Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.BRAND + ";" + Build.PRODUCT + ")";
        return ua.replaceAll("[^\\x20-\\x7E]", "");
    }

    public String getBaseHostUrl() {
        return baseHostUrl;
    }

    public String getAppBaseUrl() {
        return appBaseUrl;
    }
}
