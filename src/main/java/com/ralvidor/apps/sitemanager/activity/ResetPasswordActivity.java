/*
 * Password-reset screen that hosts the site's reset form in a WebView rather than in native
 * fields. onCreate sets up the toolbar, loads the fixed reset page, enables JavaScript and
 * registers ResetPasswordJsBridge under the name "android". Page script can then call
 * resetPasswordSuccess to close the screen and show a confirmation toast.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.models.FormToken;
import com.sohu.zhan.zhanmanager.R;

public class ResetPasswordActivity extends BaseActivity implements OnActionBarInterActionListener {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView tipText;
    private TextView codeText;
    private TextView emailText;
    private TextView hintText;
    private Button submitButton;
    WebView webView;

    private FormToken formToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 0);
        webView = (WebView) findViewById(R.id.wv_reset_password_content);

        webView.loadUrl("https://www.sitemaker.example/mobile/passport-forget-pwd");
        webView.getSettings().setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser, and WebChromeClient lets page dialogs and progress events be handled.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Page script reaches the bridge as window.android; only methods annotated with
        // @JavascriptInterface are callable from it.
        webView.addJavascriptInterface(new ResetPasswordJsBridge(), "android");
    }

    public void initToolbar() {
        // The toolbar is looked up once and reused on later calls.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionBack() {
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {

    }

    private class ResetPasswordJsBridge {
        /**
         * Runs on a WebView background thread when page script calls it, not on the UI thread.
         * finish() only schedules the close, so the toast shown right after it still appears.
         */
        @JavascriptInterface
        public void resetPasswordSuccess() {
            finish();
            ToastUtil.showMessage(ResetPasswordActivity.this, "密码重置成功");
        }
    }
}
