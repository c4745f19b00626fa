/*
 * Keeps account settings in a private BaseSPUtils store named account, each getter and putter pair
 * reading and writing one fixed key. UploadService reads the wifi flag on every pass of its loop
 * to decide whether uploads need wifi.
 */
package com.sohu.zhan.zhanmanager.sp;

import android.content.Context;

import com.sohu.sdk.update.BaseSPUtils;

public class AccountSPUtils extends BaseSPUtils {

    private static final String ZHAN_TOKEN = "zhan_token";
    private static final String ZHAN_WIFI = "zhan_wifi";
    private static final String ZHAN_QUERY_ABOUT_TIME = "zhan_query_about_time";
    private static final String ZHAN_CHECK_NEW = "zhan_check_new";
    private static final String ZHAN_NEW = "zhan_new";

    private static final String FILE_NAME = "account";
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * Set once; the first getInstance call fixes the context, name and mode for every later
     * caller.
     */
    public static AccountSPUtils instance;

    private AccountSPUtils(Context mContext, String mName, int mMode) {
        super(mContext, mName, mMode);
    }

    public static synchronized AccountSPUtils getInstance(Context mContext) {
        return getInstance(mContext, FILE_NAME, MODE);
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance even
     * with a different name or mode.
     */
    public static synchronized AccountSPUtils getInstance(Context mContext, String mName, int mMode) {
        if (instance == null) {
            instance = new AccountSPUtils(mContext, mName, mMode);
        }
        return instance;
    }

    public String getToken() {
        return getString(ZHAN_TOKEN);
    }

    public boolean putToken(String token){
        return putString(ZHAN_TOKEN, token);
    }

    /**
     * When true, UploadService starts uploads only over connected wifi; otherwise any available
     * network will do.
     */
    public Boolean getWifiStatus() {
        return getBoolean(ZHAN_WIFI);
    }

    public boolean putWifiStatus(Boolean status){
        return putBoolean(ZHAN_WIFI, status);
    }

    public String getQueryAboutTime() {
        return getString(ZHAN_QUERY_ABOUT_TIME);
    }

    public boolean putQueryAboutTime(String queryTime){
        return putString(ZHAN_QUERY_ABOUT_TIME, queryTime);
    }

    public long getCheckTime() {
        return getLong(ZHAN_CHECK_NEW);
    }

    public boolean putCheckTime(long time){
        return putLong(ZHAN_CHECK_NEW, time);
    }

    public Boolean getNewStatus() {
        return getBoolean(ZHAN_NEW);
    }

    public boolean putNewStatus(Boolean status){
        return putBoolean(ZHAN_NEW, status);
    }

    public boolean clearAccount(){
        return clear();
    }

}
