/*
 * Keeps a lazily created singleton over a private SharedPreferences file, through BaseSPUtils. It
 * stores a last-check time and a new-version flag under two fixed keys.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.content.Context;

import com.sohu.sdk.update.BaseSPUtils;

/**
 *  检查更新 相关 SharedPreferences
 */
public class CheckNewVersionUtils extends BaseSPUtils{
    private static final String FILE_NAME = "account";
    private static final int MODE = Context.MODE_PRIVATE;
    private static final String ZHAN_CHECK_NEW = "zhan_check_new";
    private static final String ZHAN_NEW = "zhan_new";

    public static CheckNewVersionUtils instance;
    protected CheckNewVersionUtils(Context mContext, String mName, int mMode) {
        super(mContext, mName, mMode);
    }

    public synchronized static CheckNewVersionUtils getInstance(Context mContext) {
        return getInstance(mContext, FILE_NAME, MODE);
    }

    /**
     * The first call fixes the context, file name and mode; later calls return that same object
     * and ignore their arguments. The method is synchronized, so concurrent first calls see one
     * shared instance.
     */
    public synchronized static CheckNewVersionUtils getInstance(Context mContext, String mName, int mMode) {
        if (instance == null) {
            instance = new CheckNewVersionUtils(mContext, mName, mMode);
        }
        return instance;
    }
    /**
     * Reads the value stored by putCheckTime under the same key.
     */
    public long getCheckTime() {
        return getLong(ZHAN_CHECK_NEW);
    }
    public boolean putCheckTime(long time) {
        return putLong(ZHAN_CHECK_NEW,time);
    }
    /**
     * Reads the flag stored by putNewStatus under the same key.
     */
    public Boolean getNewStatus() {
        return getBoolean(ZHAN_NEW);
    }
    public boolean putNewStatus(Boolean b) {
        return putBoolean(ZHAN_NEW,b);
    }
}
