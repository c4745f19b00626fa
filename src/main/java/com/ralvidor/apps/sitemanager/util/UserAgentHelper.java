package com.ralvidor.apps.sitemanager.util;

import android.webkit.WebSettings;

import com.ralvidor.apps.sitemanager.BuildConfig;
import com.sohu.sdk.internal.RalviDorApi;

/**
 * The user agent the site builder's web views send: the web view's own, followed by the app's
 * (the one the API client sends), so the web pages can tell they run inside the app.
 */
public class UserAgentHelper {

    public static String getAppAgent() {
        return RalviDorApi.buildUserAgent("RalviDorAndroidManager", BuildConfig.VERSION_NAME);
    }

    public static String build(WebSettings settings) {
        String ua = settings.getUserAgentString();
        return ua != null && ua.endsWith(getAppAgent()) ? ua : ua + " " + getAppAgent();
    }

    public static String buildUserAgent(WebSettings settings) {
        return build(settings);
    }
}
