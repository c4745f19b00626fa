/*
 * Answers the logout dialog's cancel button by closing the dialog.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Not logging out after all.
 */
public class LogoutCancelListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public LogoutCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing is all it does; the session and the current screen stay as they are.
        dialog.dismiss();
    }
}
