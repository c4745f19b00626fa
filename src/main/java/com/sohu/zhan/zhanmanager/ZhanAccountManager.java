/*
 * Holds the access token in one volatile static field shared across threads.
 */
package com.sohu.zhan.zhanmanager;

public class ZhanAccountManager {
    public volatile static String mAccessToken;
}
