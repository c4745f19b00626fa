package com.ralvidor.apps.sitemanager.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sohu.zhan.zhanmanager.R;

/**
 * Gives a site builder screen its theme when the manifest did not already give it.
 */
public class ActivityThemeHelper {

    public static boolean isThemeApplied(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0)
                    .getThemeResource() == R.style.SiteTheme;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.SiteTheme);
    }
}
