/*
 * Starts or cancels the alarm through AlarmUtils on each broadcast it receives, depending on the
 * push_status preference. Scheduled notifications therefore resume after a restart only while that
 * preference is on.
 */
package com.sohu.zhan.zhanmanager.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.zhan.zhanmanager.utils.AlarmUtils;
import com.sohu.zhan.zhanmanager.utils.LogUtil;
import com.sohu.zhan.zhanmanager.utils.SharedPreferencesUtils;

/**
 * Boot receiver used to alarm when restart mobile.
 */

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean notificationOpen = SharedPreferencesUtils.getBoolean(context, "push_status");
        if (notificationOpen) {
            AlarmUtils.start(context);
        } else {
            AlarmUtils.stop(context);
        }
        LogUtil.i(TAG, "手机开机---------");
    }
}
