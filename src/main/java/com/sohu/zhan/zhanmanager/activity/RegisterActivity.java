/*
 * Runs the sign-up screen: the user requests a verify code for a mobile number, fills in email,
 * code and the password twice, then submits. Getting the code first obtains a guest token, then
 * asks the phone service for a code and keeps the returned FormToken; registration is refused
 * locally until that token exists. A successful registration logs in with the same email and
 * password, loads and activates the account, and switches to MainActivity. Failures are shown as
 * toasts.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.FormToken;
import com.sohu.sdk.models.User;
import com.sohu.sdk.models.UserIdWrapper;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.base.BaseActivity;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.utils.VerifycodeUtil;

/**
 * A registration screen that offers sign-up via email, mobile and verify code.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Form token returned with the verify code, required for registration.
     */
    private FormToken formToken;

    // UI references.
    private TextView mEmail;
    private TextView mMobile;
    private TextView mVerifyCode;
    private TextView mPassword;
    private TextView mPasswordConfirm;
    private Button mRegister;
    private TextView mAcquireVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Set up the registration form.
        mEmail = (TextView) findViewById(R.id.email);

        mMobile = (TextView) findViewById(R.id.mobile);

        mVerifyCode = (TextView) findViewById(R.id.verify_code);

        mPassword = (TextView) findViewById(R.id.password);

        mPasswordConfirm = (TextView) findViewById(R.id.confirm_password);
        mRegister = (Button) findViewById(R.id.sign_up_button);
        mAcquireVerifyCode = (TextView) findViewById(R.id.action_acquire_verify_code);
        // Underlined so the text reads as a tappable action.
        mAcquireVerifyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Hands the view to VerifycodeUtil, whose isRunning and doCountdown below track and drive
        // its countdown.
        VerifycodeUtil.setTextView(mAcquireVerifyCode);
        mAcquireVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a countdown runs, which limits how often a code can be
                // requested.
                if (!VerifycodeUtil.isRunning()) {
                    final String mobile = mMobile.getText().toString();
                    // An empty mobile number stops here with a prompt and starts no countdown.
                    if (mobile == null || mobile.length() == 0) {
                        ToastUtil.showMessage(getApplicationContext(), "请输入手机号码", 0);
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), "正在获取验证码", 0);
                        // A guest token is requested first, and only on its success is the code
                        // requested, so both calls must succeed before formToken is set.
                        RalviDor.getInstance().requestGuestToken(new AuthCallback<Session>() {
                            @Override
                            public void success(Result<Session> result) {
                                RalviDor.getInstance()
                                        .getApiClient()
                                        .getPhoneService()
                                        .getVerifyCode(mobile, new Callback<FormToken>() {
                                            @Override
                                            public void success(Result<FormToken> result) {
                                                // Kept for the register call; each successful
                                                // request replaces it, so the token from the latest
                                                // request is used.
                                                formToken = result.data;
                                            }

                                            @Override
                                            public void failure(RalviDorException exception) {
                                                ToastUtil.showMessage(getApplicationContext(), "获取验证码失败", 0);
                                            }
                                        });

                            }

                            @Override
                            public void failure(RalviDorException exception) {
                                ToastUtil.showMessage(getApplicationContext(), "获取验证码失败", 0);
                            }
                        });
                        // The countdown starts as soon as the requests are sent, without waiting
                        // for their results.
                        VerifycodeUtil.doCountdown(mAcquireVerifyCode);
                    }
                }
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first failing one is reported. For
                // example, an empty email and an empty mobile show only the email prompt.
                final String email = mEmail.getText().toString();
                final String mobile = mMobile.getText().toString();
                final String verifyCode = mVerifyCode.getText().toString();
                final String password = mPassword.getText().toString();
                String passwordConfirm = mPasswordConfirm.getText().toString();
                if (email == null || email.length() == 0) {
                    ToastUtil.showMessage(getApplicationContext(), R.string.prompt_email, 0);
                } else if (mobile == null || mobile.length() == 0) {
                    ToastUtil.showMessage(getApplicationContext(), R.string.prompt_mobile, 0);
                } else if (formToken == null) {
                    ToastUtil.showMessage(getApplicationContext(), "请获取验证码", 0);
                } else if (verifyCode == null || verifyCode.length() == 0) {
                    ToastUtil.showMessage(getApplicationContext(), R.string.prompt_verify_code, 0);
                } else if (password == null || password.length() == 0) {
                    ToastUtil.showMessage(getApplicationContext(), R.string.prompt_password, 0);
                } else if (passwordConfirm == null || passwordConfirm.length() == 0) {
                    ToastUtil.showMessage(getApplicationContext(), R.string.prompt_confirm_password, 0);
                } else if (password != null && !password.equals(passwordConfirm)) {
                    ToastUtil.showMessage(getApplicationContext(), "两次密码输入不一致", 0);
                } else {
                    RalviDor.getInstance()
                            .getApiClient()
                            .getUserService()
                            .register(email, password, mobile, verifyCode, formToken.formToken, new Callback<UserIdWrapper>() {
                                @Override
                                public void success(Result<UserIdWrapper> result) {
                                    ToastUtil.showMessage(getApplicationContext(), "注册成功", 0);
                                    // The credentials just registered are reused to sign in, so
                                    // the user skips the login screen.
                                    autoLogin(email, password);
                                }

                                @Override
                                public void failure(RalviDorException exception) {
                                    // API errors with codes 3 to 8 show a specific message; any
                                    // other failure or code shows a general message.
                                    if (exception instanceof RalviDorApiException) {
                                        RalviDorApiException ex = (RalviDorApiException) exception;
                                        if (ex.getErrorCode() == 3) {
                                            ToastUtil.showMessage(getApplicationContext(), "邮箱输入错误", 0);
                                        } else if (ex.getErrorCode() == 4) {
                                            ToastUtil.showMessage(getApplicationContext(), "手机号输入错误", 0);
                                        } else if (ex.getErrorCode() == 5) {
                                            ToastUtil.showMessage(getApplicationContext(), "该手机号已经被注册", 0);
                                        } else if (ex.getErrorCode() == 6) {
                                            ToastUtil.showMessage(getApplicationContext(), "验证码已失效", 0);
                                        } else if (ex.getErrorCode() == 7) {
                                            ToastUtil.showMessage(getApplicationContext(), "验证码错误", 0);
                                        } else if (ex.getErrorCode() == 8) {
                                            ToastUtil.showMessage(getApplicationContext(), "该邮箱已经被注册", 0);
                                        } else {
                                            ToastUtil.showMessage(getApplicationContext(), "注册失败", 0);
                                        }
                                    } else {
                                        ToastUtil.showMessage(getApplicationContext(), "注册失败", 0);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Logs in, reads the user id from the active session's OAuth2 token, fetches that account and
     * makes it active, then opens MainActivity and closes this screen. If either network call
     * fails, the user stays here and a toast asks them to log in by hand.
     */
    private void autoLogin(String email, String password) {
        RalviDor.getInstance().login(email, password, new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
                OAuth2Token token = (OAuth2Token) RalviDor.getInstance()
                        .getSessionManager()
                        .getActiveSession()
                        .getAuthToken();
                if (token != null) {
                    long userId = token.getUserId();
                    RalviDor.getInstance().getApiClient().getUserService().getAccount(userId, new Callback<User>() {
                        @Override
                        public void success(Result<User> result) {
                            // Set before MainActivity starts, so the active account is already in
                            // place when that screen opens.
                            RalviDor.getInstance().getAccountManager().setActiveAccount(result.data);
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                            // finish removes the registration screen from the back stack, so Back
                            // does not return to it.
                            finish();
                        }

                        @Override
                        public void failure(RalviDorException exception) {
                            ToastUtil.showMessage(getApplicationContext(), "自动登录失败，请手动登录", 0);
                        }
                    });
                }
            }

            @Override
            public void failure(RalviDorException exception) {
                ToastUtil.showMessage(getApplicationContext(), "自动登录失败，请手动登录", 0);
            }
        });
    }
}
