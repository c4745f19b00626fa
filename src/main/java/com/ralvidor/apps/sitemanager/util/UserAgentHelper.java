/*
 * Builds the web views' User-Agent by appending the app's mark, which carries the version name, to
 * the system string.
 */
package com.ralvidor.apps.sitemanager.util;

import android.webkit.WebSettings;

import com.ralvidor.apps.sitemanager.BuildConfig;

/**
 * The web views' User-Agent: the system's, with the app's own mark after it.
 */
public class UserAgentHelper {

    public static String getAppAgent() {
        return "ralvidorAndroidPlatform/" + BuildConfig.VERSION_NAME;
    }

    public static String buildUserAgent(WebSettings settings) {
        String system = settings.getUserAgentString();
        // A string that already holds the mark is returned unchanged, so building twice doesn't
        // add it again. A null system string yields the mark alone.
        if (system != null && system.contains(getAppAgent())) {
            return system;
        }
        return (system == null ? "" : system + " ") + getAppAgent();
    }

    public static String build(WebSettings settings) {
        return buildUserAgent(settings);
    }
}
