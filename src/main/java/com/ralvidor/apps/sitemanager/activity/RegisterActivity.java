/*
 * Registration screen that collects email, mobile, verification code and two password fields, and
 * talks to ApiClient through asynchronous Retrofit callbacks. Tapping the underlined acquire link
 * sends the mobile text to requestVerifyCode and shows a toast with the outcome. Tapping sign-up
 * first fetches a form token for the email and stores it in formToken. Only inside that callback
 * are the two password fields compared and register called. A register reply with code "0" closes
 * the activity; any other reply or a network failure shows a toast.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.util.ViewUnderlineUtils;
import com.ralvidor.sdk.ApiClient;
import com.sohu.sdk.models.FormToken;
import com.ralvidor.sdk.models.HttpResult;
import com.sohu.zhan.zhanmanager.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements OnActionBarInterActionListener {

    private Toolbar toolbar;
    private ImageButton backButton;
    TextView emailView;
    TextView mobileView;
    TextView verifyCodeView;
    TextView passwordView;
    TextView confirmPasswordView;

    private Button signUpButton;
    TextView acquireVerifyCodeView;

    /**
     * Set from the fetchFormToken response body just before register is called; it is null when
     * that response carries no body.
     */
    FormToken formToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        emailView = (TextView) findViewById(R.id.email);
        mobileView = (TextView) findViewById(R.id.mobile);
        verifyCodeView = (TextView) findViewById(R.id.verify_code);
        passwordView = (TextView) findViewById(R.id.password);
        confirmPasswordView = (TextView) findViewById(R.id.confirm_password);
        signUpButton = (Button) findViewById(R.id.sign_up_button);
        acquireVerifyCodeView = (TextView) findViewById(R.id.action_acquire_verify_code);
        // 设置下划线
        acquireVerifyCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewUnderlineUtils.applyUnderline(acquireVerifyCodeView);
        acquireVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile field text is sent as typed, with no format check; an empty field
                // goes out as an empty string.
                ApiClient.getInstance().requestVerifyCode(mobileView.getText().toString(), RegisterActivity.this, new Callback<HttpResult>() {
                    @Override
                    public void onResponse(Call<HttpResult> call, Response<HttpResult> res) {
                        HttpResult result = res.body();
                        // Success means a parsed body whose code is the string "0". Otherwise the
                        // toast shows the body's msg, or the HTTP status message when there is no
                        // body. For example, an error reply with no parsable body shows only the
                        // status text.
                        if (result != null && result.code.equals("0")) {
                            ToastUtil.showMessage(RegisterActivity.this, "验证码已发送");
                        } else {
                            ToastUtil.showMessage(RegisterActivity.this, result != null ? result.msg : res.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResult> call, Throwable t) {
                        ToastUtil.showMessage(RegisterActivity.this, "网络错误");
                    }
                });
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String email = emailView.getText().toString();
                // Only text containing "@" counts as an email. Otherwise the click sends no
                // request and gives no feedback; for example, "abc" does nothing.
                boolean isEmail = email.contains("@");
                if (isEmail) {
                    ApiClient.getInstance().fetchFormToken(email, RegisterActivity.this, new Callback<FormToken>() {
                        @Override
                        public void onResponse(Call<FormToken> call, Response<FormToken> res) {
                            // The passwords are read when the token response arrives, not at click
                            // time, so edits made while the request is in flight are what get
                            // sent.
                            formToken = res.body();
                            String password = passwordView.getText().toString();
                            String confirmPassword = confirmPasswordView.getText().toString();

                            // If the two passwords differ, nothing is registered and no message is
                            // shown; an empty password with an empty confirmation still passes.
                            if (confirmPassword.equals(password)) {
                                register(email, password);
                            }
                        }

                        @Override
                        public void onFailure(Call<FormToken> call, Throwable t) {
                            // A failed token fetch is cancelled without any toast, so the user
                            // sees no reaction.
                            call.cancel();
                        }
                    });
                }
            }
        });
    }


    /**
     * 注册
     */
    final void register(String email, String password) {
        // Unlike the other calls, this one passes no Activity to ApiClient. A code "0" reply
        // finishes the screen. Any other reply toasts the server msg or the HTTP status message,
        // and a transport failure toasts a fixed network-error text.
        ApiClient.getInstance().register(email, password, new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> res) {
                HttpResult result = res.body();
                if (result != null && result.code.equals("0")) {
                    finish();
                } else {
                    ToastUtil.showMessage(RegisterActivity.this, result != null ? result.msg : res.message());
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
                call.cancel();
                ToastUtil.showMessage(RegisterActivity.this, "网络错误");
            }
        });
    }

    @Override
    public void onActionBack() {
            // The toolbar back action closes the screen without setting any result.
            finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void initToolbar() {
    }
}
