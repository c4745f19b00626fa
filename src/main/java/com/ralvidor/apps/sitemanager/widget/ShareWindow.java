/*
 * Shares through the system share sheet. One string resource is filled with a name and a URL: the
 * site's when one was given, else the app's name and its download address. That text is sent as a
 * plain-text ACTION_SEND once the subclass hook has run.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.app.Activity;
import android.content.Intent;

import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

/**
 * 分享：交给系统的分享面板，分享站点链接（无站点时分享应用及其下载链接）
 */
public abstract class ShareWindow {

    /**
     * The base comes from the app.server system property when it is set, else from the default;
     * the download path is appended to either one.
     */
    private static final String APP_DOWNLOAD_URL = System.getProperty("app.server", "http://app.sitebuilder.example") + "/manager/download";

    private final Activity activity;
    private final Site site;

    public ShareWindow(Activity activity) {
        this(activity, null);
    }

    public ShareWindow(Activity activity, Site site) {
        this.activity = activity;
        this.site = site;
    }

    /**
     * Called as the share sheet hands over to another app.
     */
    public abstract void onShareToOtherActivityClick();

    public void show() {
        String text = site == null
                ? activity.getString(R.string.share_site_text, activity.getString(R.string.app_name), APP_DOWNLOAD_URL)
                : activity.getString(R.string.share_site_text, site.siteName, site.siteUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        onShareToOtherActivityClick();
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }
}
