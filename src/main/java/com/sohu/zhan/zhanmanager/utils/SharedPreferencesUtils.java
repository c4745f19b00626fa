/*
 * Reads and writes boolean settings in the private preferences file named settings, fetched again
 * through the given Context on each call.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (e.g. "push_status", the daily notification switch).
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key never written reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to disk before returning and blocks the caller, unlike apply.
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
