/*
 * Shows text toasts with a custom typeface span over the whole message, each lasting 2000 ms with
 * a scale animation. Plain toasts go through SuperToast. The red and blue variants use a card
 * toast tied to an Activity, and only one such card is kept in loginSuperCardToast, so a new one
 * first dismisses the previous one at once.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;

public class SuperToastUtils {
    public static SuperCardToast loginSuperCardToast = null;
    private static final int TYPE1 = 0;
    private static final int TYPE2 = 1;

    public static void showRedToast(Context context, String info) {
        showToast(context, info, 6, TYPE2);
    }

    public static void showBlueToast(Context context, String info) {
        showToast(context, info, 1, TYPE2);
    }

    public static void showToast(Context context, String info) {
        showToast(context, info, 2, TYPE1);
    }

    private static void showToast(Context context, String info, int color, int type) {
        SpannableString msg = new SpannableString(info);
        msg.setSpan(new TypefaceSpan(context, "FZZhongDengXian.ttf"), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        switch (type) {
            case TYPE1:
                SuperToast.create(context, msg, 2000, Style.getStyle(color, SuperToast.Animations.SCALE)).show();
                break;
            case TYPE2:
                if (loginSuperCardToast != null) {
                    loginSuperCardToast.dismissImmediately();
                }
                // The cast means card toasts need an Activity context; any other Context throws
                // ClassCastException here.
                loginSuperCardToast = SuperCardToast.create((Activity) context, msg, 2000, Style.getStyle(color, SuperToast.Animations.SCALE));
                loginSuperCardToast.show();
                break;
        }
    }
}
