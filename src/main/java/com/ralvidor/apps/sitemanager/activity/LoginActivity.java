/*
 * Signs the user in. The screen checks that both fields are filled and logs in through the SDK. It
 * then fetches the account by the user id in the new session's token, makes it the active account
 * and opens the site main screen. The login button is disabled while a request runs and enabled
 * again on either failure, so a second tap cannot start a parallel attempt.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorAuthException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;
import com.sohu.zhan.zhanmanager.R;

/**
 * 登录：账号和密码经 SDK 登录，取得账户后进入主页
 */
public class LoginActivity extends BaseActivity {

    EditText accountEdit;
    EditText passwordEdit;
    Button loginButton;

    public static void newIntent(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied only when it is not already applied, so it is never set twice.
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_site_login);
        accountEdit = (EditText) findViewById(R.id.et_login_account);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.bt_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is kept as typed, so spaces in a password still
        // count.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Empty input stops here with a message, before the button or the network is touched.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(this, getString(R.string.login_empty));
            return;
        }
        loginButton.setEnabled(false);
        RalviDor.getInstance().login(account, password, new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
                // The user id comes from the active session's OAuth2 token rather than from the
                // result passed in.
                OAuth2Token token = (OAuth2Token) RalviDor.getInstance()
                        .getSessionManager().getActiveSession().getAuthToken();
                RalviDor.getInstance().getApiClient().getUserService().getAccount(token.getUserId(), new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        RalviDor.getInstance().getAccountManager().setActiveAccount(result.data);
                        // The main screen opens only after the account is set, and finishing
                        // removes login from the back stack.
                        SiteMainActivity.launch(LoginActivity.this);
                        finish();
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        // If the account lookup fails, the button is enabled again without a
                        // message.
                        loginButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void failure(RalviDorException e) {
                loginButton.setEnabled(true);
                // Only wrong credentials get a message; other failures just enable the button
                // again.
                if (e instanceof RalviDorAuthException) {
                    ToastUtil.showMessage(LoginActivity.this, getString(R.string.error_incorrect_username_or_password));
                }
            }
        });
    }
}
