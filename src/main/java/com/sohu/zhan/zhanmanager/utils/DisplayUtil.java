/*
 * Converts between dp, sp and pixels using the current resource display metrics, reports screen
 * and window sizes, and keeps an orientation value that callers set and read back. The nested
 * LocalImageFragment builds a four-column grid from the Activity window width. It widens the
 * spacing until the remaining width divides evenly, then derives the item width, height and
 * spacing from that result. Several results are also written to static fields, which hold whatever
 * was computed last.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * Not read from the device: it stays ORIENTATION_UNDEFINED until setOrientation stores a
     * value, and getOrientation only returns that stored value.
     */
    private static int orientation = Configuration.ORIENTATION_UNDEFINED;
    private static int windowWidth;

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static float px2sp(Context context, int pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the same sp gives more pixels
        // when the system font is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8.0, so 8px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static float px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

    /**
     * 获取保存的屏幕方向
     *
     * @return {@link Configuration#ORIENTATION_UNDEFINED},
     * {@link Configuration#ORIENTATION_PORTRAIT},
     * or {@link Configuration#ORIENTATION_LANDSCAPE}
     */
    public static int getOrientation() {
        return orientation;
    }

    /**
     * 设置屏幕的方向
     *
     * @param orientation {@link Configuration#ORIENTATION_UNDEFINED},
     *                    {@link Configuration#ORIENTATION_PORTRAIT},
     *                    or {@link Configuration#ORIENTATION_LANDSCAPE}
     */
    public static void setOrientation(int orientation) {
        DisplayUtil.orientation = orientation;
    }

    /**
     * 返回屏幕宽度
     */
    public static int getWindowWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the Activity's default display, unlike getScreenWidth which reads the resource
        // metrics; the width is also kept in windowWidth.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWidth = dm.widthPixels;
        return windowWidth;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static class LocalImageFragment {

        private static int ITEM_WIDTH ;
        private static int ITEM_HEIGHT;
        private static int HORIZONTAL_SPACING;
        private static int VERTICAL_SPACING;
        private static final float HORIZONTAL_SPACING_DIP = 5;
        private static final int COLUMNS = 4;
        private static final float WIDTH_HEIGHT_SCALE = 1;

        public static int getItemWidth(Context context) {
            if (!(context instanceof Activity))
                new IllegalArgumentException("Context not instanceof Activity");
            int realSpace = dip2px(context, HORIZONTAL_SPACING_DIP);
            // Example: density 2 gives realSpace 10. On a 1080px window, 1080 - 30 = 1050 leaves
            // remainder 2, 11 leaves 3, and 12 gives 1044 with remainder 0, so the loop stops at
            // 12. Three and four share no factor, so each extra pixel moves the remainder to a new
            // value and a match turns up within three steps.
            int counter = 0;

            // 加大间距直到剩余宽度能被列数整除，最多尝试5次
            while ((getWindowWidth((Activity) context) - realSpace * (COLUMNS - 1)) % COLUMNS != 0) {
                realSpace++;
                counter++;
                if (counter >= 5) break;
            }
            // Integer division; with the example above this is 1044 / 4 = 261.
            ITEM_WIDTH = (getWindowWidth((Activity) context) - realSpace * (COLUMNS - 1)) / COLUMNS;
            return ITEM_WIDTH;
        }

        public static int getItemHeight(Context context) {
            // WIDTH_HEIGHT_SCALE is 1, so the height equals the width; the width is recomputed
            // here rather than read from ITEM_WIDTH.
            return ITEM_HEIGHT = (int) (getItemWidth(context) / WIDTH_HEIGHT_SCALE);
        }

        public static int getHorizontalSpacing(Context context) {
            if (!(context instanceof Activity))
                new IllegalArgumentException("Context not instanceof Activity");

            // Recovers the gap from the item width: with 1080px and item width 261, (1080 - 1044)
            // / 3 = 12, the value the widening loop settled on.
            return HORIZONTAL_SPACING = (getWindowWidth((Activity) context) - getItemWidth(context) * COLUMNS) / (COLUMNS - 1);
        }

        public static int getVerticalSpacing(Context context) {
            return VERTICAL_SPACING = getHorizontalSpacing(context);
        }

    }
}
