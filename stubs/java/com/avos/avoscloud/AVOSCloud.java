/*
 * Stand-in for the LeanCloud (AVOS) SDK, not served here: an analytics service is not rebuilt,
 * so initialising it does nothing.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
