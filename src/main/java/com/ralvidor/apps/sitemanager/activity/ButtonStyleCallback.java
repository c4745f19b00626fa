package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.ralvidor.apps.sitemanager.util.JsonHelper;
import com.ralvidor.apps.sitemanager.model.ButtonValue;

/**
 * The button style chosen. The style page answers with the JSON of the value; it goes back under "btn_type_result".
 */
public class ButtonStyleCallback implements ValueCallback<String> {

    private final Activity activity;
    private final Intent intent;

    public ButtonStyleCallback(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onReceiveValue(String value) {
        intent.putExtra("btn_type_result", JsonHelper.fromJson(value, ButtonValue.class));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
