/*
 * Shows toasts with a custom layout and keeps one static Toast, so each new message cancels the
 * previous one. The string and resource-id overloads all end in the three-argument String version,
 * which defaults to LENGTH_SHORT.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.zhan.zhanmanager.R;

public class ToastUtil {

    private static Toast toast = null;

    public static void showMessage(Context context, String content) {
        showMessage(context, content, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int contentId) {
        showMessage(context, contentId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int contentId, int duration) {
        String content = context.getResources().getString(contentId);
        showMessage(context, content, duration);
    }

    @SuppressLint("InflateParams")
    public static void showMessage(Context context, String content, int duration) {
        View vToast = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView message = (TextView) vToast.findViewById(R.id.tv_toast);
        // Cancelling first makes quick successive calls replace the visible toast rather than
        // queue behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, content, duration);
        // The custom view replaces makeText's default view, so the text must also be set on
        // tv_toast.
        toast.setView(vToast);
        message.setText(content);
        toast.show();
    }

}
