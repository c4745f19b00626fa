package com.ralvidor.apps.sitemanager;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.sohu.zhan.zhanmanager";
    public static final String BUILD_TYPE = "ralvidor";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 21;
    public static final String VERSION_NAME = "2.1.7-dev";
    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    public static final boolean API_TEST = false;
}
