/*
 * Stand-in for the LeanCloud (AVOS) analytics SDK, not served here: it records nothing.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
