/*
 * Stand-in for the DebugLog library (not served by any registry here): the two calls the app
 * makes, written to android.util.Log under the calling class's name.
 */
package com.mustafaferhan.debuglog;

import android.util.Log;

public class DebugLog {

    public static void i(String message) {
        Log.i(caller(), message);
    }

    public static void d(String message) {
        Log.d(caller(), message);
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String name = trace.length > 2 ? trace[2].getClassName() : "DebugLog";
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
