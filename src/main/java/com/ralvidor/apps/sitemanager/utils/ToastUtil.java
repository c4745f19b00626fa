/*
 * Shows messages in a custom toast layout. One shared toast is kept, so a new message replaces the
 * last one instead of queuing behind it.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.SiteManagerApplication;

public class ToastUtil {
    private static Toast toast = null;

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int messageId,
                                   int durationFlag) {
        String message = context.getResources().getString(messageId);
        showMessage(context, message, durationFlag);
    }

    public static void showMessage(Context context, String message,
                                   int durationFlag) {
        // A null context falls back to the application context.
        if (context == null)
            context = SiteManagerApplication.getContext();
        View vToast = LayoutInflater.from(context).inflate(R.layout.toast,null);
        TextView textView = (TextView) vToast.findViewById(R.id.tv_toast);
        // Cancelling the previous toast lets a quick run of messages show the latest one at once.
        if (toast != null)
            toast.cancel();
        // makeText supplies the duration, but the custom view replaces its default view, so the
        // text must also be set on tv_toast.
        toast = Toast.makeText(context, message, durationFlag);
        toast.setView(vToast);
        textView.setText(message);
        toast.show();
    }
}
