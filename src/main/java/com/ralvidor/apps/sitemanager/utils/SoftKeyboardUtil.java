/*
 * Hides or shows the on-screen keyboard through InputMethodManager.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {

    /**
     * 隐藏输入法
     */
    public static void hideIfNecessary(Context context, final IBinder token) {
        // The token identifies the window whose keyboard is hidden, usually a view's window token.
        // Flag 0 sets no extra hiding conditions.
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token, 0);
    }

    /**
     * 显示输入法
     */
    public static void showIfNecessary(Context context, final View view) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the user did not explicitly request it.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
