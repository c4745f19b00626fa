package com.ralvidor.apps.sitemanager.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Colours the status bar (from Lollipop on; older systems keep theirs).
 */
public class StatusBarHelper {

    /**
     * @param alpha 0 (the colour as given) to 255 (black)
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float keep = 1 - alpha / 255f;
            activity.getWindow().setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep),
                    (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
        }
    }
}
