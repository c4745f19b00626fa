/*
 * A process-wide singleton over a private preferences file, through BaseSPUtils, that stores when
 * the app last checked for a new version and whether a newer version is known. The first
 * getInstance call fixes the file name and mode. Later calls return that same object whatever
 * arguments they pass.
 */
package com.sohu.sdk.update;

import android.content.Context;

/**
 * 记录APP升级相关信息，包括上次检查时间、是否有新版本等
 */
public class CheckNewVersionUtils extends BaseSPUtils {

    //Preference相关
    private static final String FILE_NAME = "account";
    private static final int MODE = Context.MODE_PRIVATE;

    //上次检查APP是否有新版本的时间
    private static final String ZHAN_CHECK_NEW = "zhan_check_new";
    //是否有新版本
    private static final String ZHAN_NEW = "zhan_new";

    public static CheckNewVersionUtils instance;

    protected CheckNewVersionUtils(Context mContext, String mName, int mMode) {
        super(mContext, mName, mMode);
    }

    public static synchronized CheckNewVersionUtils getInstance(Context mContext){
        return getInstance(mContext, FILE_NAME, MODE);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized CheckNewVersionUtils getInstance(Context mContext, String mName, int mMode){
        if (instance == null) {
            instance = new CheckNewVersionUtils(mContext, mName, mMode);
        }
        return instance;
    }

    /**
     * Milliseconds timestamp written by putCheckTime, compared with the current time to limit how
     * often the server is asked.
     */
    public long getCheckTime() {
        return getLong(ZHAN_CHECK_NEW);
    }

    public boolean putCheckTime(long value) {
        return putLong(ZHAN_CHECK_NEW, value);
    }

    public Boolean getNewStatus() {
        return getBoolean(ZHAN_NEW);
    }

    public boolean putNewStatus(Boolean value) {
        return putBoolean(ZHAN_NEW, value);
    }
}
