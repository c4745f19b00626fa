package com.sohu.sdk.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, opened with the name and mode its subclass gives. Every put commits
 * at once and returns whether the write succeeded; a missing key reads as null, 0 or false.
 */
public class BaseSPUtils {

    private final SharedPreferences mPreferences;

    public BaseSPUtils(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public boolean putString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public boolean putLong(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public Boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean putBoolean(String key, Boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
