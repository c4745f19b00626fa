package com.sohu.sdk.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored session and account, in one preferences file whose name stays fixed so a
 * stored login is found again after a restart.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "ralvidor_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        return preferences(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return preferences(context).edit().putLong(key, value).commit();
    }
}
