package com.ralvidor.apps.sitemanager;

import com.sohu.zhan.zhanmanager.ZhanApplication;
import android.content.Context;
import android.content.pm.PackageManager;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.sohu.sdk.RalviDor;

public class SiteManagerApplication extends ZhanApplication {

    private static SiteManagerApplication instance;

    public static Context getContext(){
        return instance;
    }

    public static SiteManagerApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // APIClient
        RalviDor.createInstance(getApplicationContext());
        // Analytics
        AVOSCloud.initialize(this, "", "");
        AVAnalytics.enableCrashReport(this, true);
    }

    // 获取应用版本名称
    public String getAppVersion() {

        String version = "0.0.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

}
