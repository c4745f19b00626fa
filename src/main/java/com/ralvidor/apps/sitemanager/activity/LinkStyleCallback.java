package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.ralvidor.apps.sitemanager.util.JsonHelper;
import com.ralvidor.apps.sitemanager.model.Theme;

/**
 * The link style chosen. The style page answers with the JSON of the value; it goes back under "link_result".
 */
public class LinkStyleCallback implements ValueCallback<String> {

    private final Activity activity;
    private final Intent intent;

    public LinkStyleCallback(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onReceiveValue(String value) {
        intent.putExtra("link_result", JsonHelper.fromJson(value, Theme.class));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
