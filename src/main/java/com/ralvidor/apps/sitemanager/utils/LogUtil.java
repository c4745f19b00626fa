/*
 * Writes debug-level logs under one tag, only while isDebug is true. isDebug starts as the build's
 * DEBUG flag, but it is public and can be changed.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.util.Log;

import com.ralvidor.apps.sitemanager.BuildConfig;

/**
 * 调试日志：仅在 debug 构建中输出
 */
public class LogUtil {

    private static final String TAG = "SiteManager";

    public static boolean isDebug = BuildConfig.DEBUG;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
