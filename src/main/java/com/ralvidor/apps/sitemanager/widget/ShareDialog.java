/*
 * Shares text from a page through the system share sheet: show builds a plain-text ACTION_SEND
 * intent with the title as its subject, runs the subclass hook, then opens the chooser under the
 * same title.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.app.Activity;
import android.content.Intent;

/**
 * 网页内分享：把网页给的标题、文字和链接交给系统的分享面板（系统面板不显示网页给的图标）
 */
public abstract class ShareDialog {

    private final Activity activity;
    private final String title;
    private final String text;
    private final String linkUrl;

    public ShareDialog(Activity activity, String title, String text, String iconUrl, String linkUrl) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.linkUrl = linkUrl;
    }

    /**
     * Called as the share sheet hands over to another app.
     */
    public abstract void onShareToOtherActivityClick();

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + linkUrl);
        onShareToOtherActivityClick();
        activity.startActivity(Intent.createChooser(send, title));
    }
}
