/*
 * Adds a JavaScript bridge to the inherited web view, so the reset-password page can close this
 * screen and show a success toast once the reset succeeds.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;

public class ResetPasswordActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the bridge under the name "android", so page script calls it as
        // android.resetPasswordSuccess(); only methods marked @JavascriptInterface are reachable
        // from the page.
        webView.addJavascriptInterface(new ResetPasswordCallback(), "android");
    }

    private class ResetPasswordCallback {
        @JavascriptInterface
        public void resetPasswordSuccess() {
            ResetPasswordActivity.this.finish();
            ToastUtil.showMessage(mContext, R.string.reset_password_success);
        }
    }
}
