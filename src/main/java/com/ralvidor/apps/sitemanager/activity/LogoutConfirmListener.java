package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.sohu.sdk.RalviDor;

/**
 * Logging out: the session goes, the login screen comes, the screen that asked closes.
 */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public LogoutConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RalviDor.getInstance().logout();
        LoginActivity.newIntent(activity);
        activity.finish();
    }
}
