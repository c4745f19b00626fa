package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.ralvidor.apps.sitemanager.util.JsonHelper;

/**
 * The icon chosen. The style page answers with the JSON of the value; it goes back under "btn_icon_result".
 */
public class IconValueCallback implements ValueCallback<String> {

    private final Activity activity;
    private final Intent intent;

    public IconValueCallback(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onReceiveValue(String value) {
        intent.putExtra("btn_icon_result", JsonHelper.fromJson(value, String.class));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
