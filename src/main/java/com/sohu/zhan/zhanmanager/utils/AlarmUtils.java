/*
 * Schedules and cancels one wake-up alarm that broadcasts to AlarmReceiver at the next 7:30
 * computed by DateUtil. start and stop both build their PendingIntent through getPendingIntent, so
 * the same request code and intent match and stop cancels what start set.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sohu.zhan.zhanmanager.reveiver.AlarmReceiver;

public class AlarmUtils {

    public static void start(Context context){
        long triggerTime = DateUtil.getNotificationTriggerTime();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context);
        // Uses the most precise call the API level offers: from 23 the alarm can fire exactly even
        // while the device idles, from 19 setExact is needed because set became inexact there, and
        // older levels use set.
        if (Build.VERSION.SDK_INT>=23){
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,triggerTime,pendingIntent);
        }else {
            if (Build.VERSION.SDK_INT>=19){
                manager.setExact(AlarmManager.RTC_WAKEUP,triggerTime,pendingIntent);
            }else {
                manager.set(AlarmManager.RTC_WAKEUP,triggerTime,pendingIntent);
            }
        }
    }

    public static void stop(Context context){
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context);
        manager.cancel(pendingIntent);
    }

    public static PendingIntent getPendingIntent(Context context){
        Intent intent = new Intent(context,AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

}
