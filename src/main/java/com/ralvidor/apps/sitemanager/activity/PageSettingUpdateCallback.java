package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;

import com.ralvidor.apps.sitemanager.callback.ResultCallback;
import com.ralvidor.apps.sitemanager.utils.LogUtil;

/**
 * The answer to saving a page's settings (header and navigation shown or not).
 */
public class PageSettingUpdateCallback extends ResultCallback<Object> {

    public PageSettingUpdateCallback(Activity activity) {
        super(activity);
    }

    @Override
    public void onResult(Object result) {
        LogUtil.d("page setting updated");
    }
}
