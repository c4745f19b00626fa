/*
 * Reads the latest Android version code from a response header. If it is newer than the installed
 * app, it records that a new version exists and asks the main activity to fetch the changelog.
 */
package com.ralvidor.apps.sitemanager.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvidor.apps.sitemanager.utils.CheckNewVersionUtils;

import org.apache.http.Header;

/**
 * The latest version code comes in a header; a newer one than the installed app fetches the
 * Android changelog.
 */
class UpdateCheckCallback extends AsyncHttpResponseHandler {

    /**
     * The header name is compared regardless of case.
     */
    private static final String LATEST_VERSION_CODE = "X-Latest-Android-Vercode";

    private final SiteMainActivity activity;

    UpdateCheckCallback(SiteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        for (Header header : headers) {
            if (LATEST_VERSION_CODE.equalsIgnoreCase(header.getName())
                    && activity.getVersionCode() < Integer.parseInt(header.getValue())) {
                CheckNewVersionUtils.getInstance(activity).putNewStatus(true);
                activity.checkAndroidUpdate();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
