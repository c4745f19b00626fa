/*
 * Keeps the SDK's shared state in one lazily created instance: the current Account, an optional
 * tag id, and two page URLs rooted at the app.server system property. Both URL getters append the
 * query string from getParam, so a tag id set beforehand is carried into every URL built
 * afterwards.
 */
package com.sohu.cybbs.android;

import android.os.Bundle;

import com.sohu.cybbs.android.bean.Account;
import com.sohu.cybbs.android.util.NetUtil;

/**
 * save global params and configurations
 */

public class Cybbs {
    private final String quanUrl = System.getProperty("app.server", "http://forum.example") + "/";
    private final String publishUrl = System.getProperty("app.server", "http://forum.example") + "/post";

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile Cybbs cybbs;
    private Account account;

    /** tag_id passed to the page; omitted from the params when null */
    private String tagId;

    public static Cybbs getInstance() {
        if (null == cybbs) {
            synchronized (Cybbs.class) {
                // Rechecked under the lock so two threads that both saw null still create only one
                // instance.
                if (null == cybbs) {
                    cybbs = new Cybbs();
                }
            }
        }

        return cybbs;
    }

    private Cybbs() {

    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    public String getQuanUrl() {
        return quanUrl + getParam();
    }

    public String getPublishUrl() {
        return publishUrl + getParam();
    }

    public String getParam() {

        Bundle bundle = new Bundle();
        bundle.putString("from", "android");
        bundle.putString("with_top_bar", "no");
        bundle.putString("is_debug", "false");
        if(null != tagId){
            bundle.putString("tag_id", tagId);
        }

        String param = NetUtil.encodeUrl(bundle);
        return param;
    }
}
