/*
 * Reads the changelog reply to the Android update check: the Location header is stored as the APK
 * address, and the body is unescaped, unquoted and parsed into the changelog. The changelog is
 * shown in a dialog, and accepting it starts the download on the main activity.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sohu.sdk.update.ChangeLogDialog;
import com.sohu.sdk.update.ChangelogBean;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;

/**
 * The Android changelog answers with a redirect: Location is the APK and the body the changelog.
 * It is shown, and accepting it starts the download.
 */
class AndroidUpdateCallback extends AsyncHttpResponseHandler {

    private final SiteMainActivity activity;

    AndroidUpdateCallback(SiteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only a 301 that has both headers and a body is handled; every other failure returns
        // quietly.
        if (statusCode != 301 || headers == null || responseBody == null) {
            return;
        }
        for (Header header : headers) {
            // The header name is matched regardless of case; if several Location headers come, the
            // last one wins.
            if ("Location".equalsIgnoreCase(header.getName())) {
                activity.apkUrl = header.getValue();
            }
        }
        // The body is a JSON object sent as an escaped string. For example, "{\"mVersion\":...}"
        // becomes "{"mVersion":...}" here, and the next step strips the outer quotes so it parses
        // as an object.
        String body = StringEscapeUtils.unescapeJava(new String(responseBody));
        if (body.startsWith("\"") && body.endsWith("\"")) {
            body = body.substring(1, body.length() - 1);
        }
        activity.changelog = JSON.parseObject(body, ChangelogBean.class);
        ChangeLogDialog dialog = new ChangeLogDialog(activity);
        dialog.setmVersion(activity.changelog.getmVersion());
        dialog.setmChanges(activity.changelog.getmChanges());
        dialog.setForceUpgrade(activity.changelog.isForceUpgrade());
        // The listener runs only when the dialog's button is pressed.
        dialog.show(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                activity.startDownload();
            }
        });
    }
}
