/*
 * Answers three questions about this app's own process by scanning ActivityManager's
 * running-process list for the entry whose process name equals the package name. isBackground and
 * isForeground each compare that entry's importance with one constant, while isRuning only checks
 * that the entry exists. No state is shared, and each call queries the system afresh.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AppStateUtil {
    private static final String TAG = "AppStateUtil";

    public static boolean isBackground(Context context) {
        boolean result = false;
        Log.d(TAG,context.getPackageName());
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            Log.d(TAG,appProcess.processName);
            // Only the first matching process is inspected: the break below ends the scan whether
            // or not it was background, so any other importance, such as foreground or visible,
            // leaves result false.
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.d(TAG,String.valueOf(appProcess.importance));
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i(TAG, appProcess.processName);
                    result = true;
                } else {
                    Log.i(TAG, appProcess.processName);
                }
                break;
            }
        }
        return result;
    }

    public static boolean isForeground(Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am
                .getRunningAppProcesses();
        // The do-while(false) block runs once and lets a null process list break straight through
        // to returning false.
        do {
            if (runningAppProcessInfos == null) {
                break;
            }
            String packageName = context.getPackageName();
            Log.d(TAG,context.getPackageName());
            for (ActivityManager.RunningAppProcessInfo app : runningAppProcessInfos) {
                Log.d(TAG,app.processName);
                // Both conditions must hold on the same entry, so a foreground process with
                // another name, or this package at a lower importance, is skipped.
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && app.processName.equals(packageName)) {
                    result = true;
                    break;
                }
            }
        } while (false);
        return result;
    }

    public static boolean isRuning(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//获取应用程序管理器
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        do {
            if (list == null) {
                break;
            }
            String pkgName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                Log.d(TAG, info.processName);
                // Presence alone counts as running, whatever the importance.
                if (info.processName.equals(pkgName)) {
                    result = true;
                    break;
                }
            }
        } while (false);
        return result;
    }
}
