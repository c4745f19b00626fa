package com.sohu.zhan.zhanmanager.utils;

import android.util.Log;

/**
 * The app's log, under one tag unless a caller gives its own.
 */
public class LogUtil {

    private static final String TAG = "ZhanManager";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
