/*
 * Calendar helpers in device-local time for day stamps, hour and minute comparisons and
 * millisecond trigger times; getNotificationTriggerTime relies on isAfter(7,30) to choose between
 * today and tomorrow.
 */
package com.sohu.zhan.zhanmanager.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
    /**
     * Offsets today by i days before formatting, so -1 gives yesterday's yyyyMMdd stamp.
     */
    public static String getDate(int i){
        Calendar cale = Calendar.getInstance();
        cale.add(Calendar.DATE, i);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        //noinspection UnnecessaryLocalVariable
        String date = format.format(cale.getTime());
        return date;
    }

    public static boolean isAfter(int hour){
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return currentHour >= hour;
    }

    public static boolean isAfter(int hour,int minute) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // Inclusive at the boundary: for hour 7 and minute 30, 7:30 returns true, 7:29 false, and
        // any hour past 7 true.
        return (currentHour > hour) || (currentHour == hour &&currentMinute>= minute);
    }

    public static long expireTime(){
        Calendar cale = Calendar.getInstance();
        cale.add(Calendar.DAY_OF_YEAR,1);
        cale.set(Calendar.HOUR_OF_DAY, 7);
        cale.set(Calendar.MINUTE, 0);
        cale.set(Calendar.SECOND,0);
        return cale.getTimeInMillis();
    }

    public static long getNotificationTriggerTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,7);
        calendar.set(Calendar.MINUTE,30);
        // At or after 7:30 the time moves a day ahead so it is never in the past; seconds and
        // milliseconds carry over from now.
        if (isAfter(7,30)) calendar.add(Calendar.DAY_OF_YEAR,1);
        return calendar.getTimeInMillis();
    }

    public static long getTestTiggerTime(){
        return System.currentTimeMillis() + 60 * 1000;
    }


}
