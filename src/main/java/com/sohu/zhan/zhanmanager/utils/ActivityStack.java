/*
 * Keeps one static list of activities shared across the process: push appends, pop removes the
 * first equal entry, finshAll calls finish on each listed activity, and isEmpty reports whether
 * none are held.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {
    private static LinkedList<Activity> activities = new LinkedList<>();

    public static void push(Activity activity){
        activities.add(activity);
    }

    public static void pop(Activity activity){
        activities.remove(activity);
    }

    public static void finshAll(){
        for (int i = 0;i<activities.size();i++){
            activities.get(i).finish();
        }
    }

    public static boolean isEmpty(){
        return activities.size() == 0;
    }
}
