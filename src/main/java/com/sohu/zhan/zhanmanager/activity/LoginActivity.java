package com.sohu.zhan.zhanmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;
import com.sohu.zhan.zhanmanager.json.AccountJsonUtils;
import com.sohu.zhan.zhanmanager.json.SiteJsonUtils;
import com.sohu.zhan.zhanmanager.model.AccountBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.AccountNetworkUtils;
import com.sohu.zhan.zhanmanager.network.SiteNetworkUtils;
import com.sohu.zhan.zhanmanager.sp.AccountSPUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with user name and password (OAuth password grant), keeps the token, loads the sites
 * and opens the site workspace as the splash does. It links to registering and to resetting the
 * password.
 */
public class LoginActivity extends ActionBarActivity {

    private static final String RESET_PASSWORD_URL =
            System.getProperty("app.server", "http://www.ralvidor.com") + "/mobile/passport-forget-pwd";

    private EditText mUsername;
    private EditText mPassword;
    private Button mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUsername = (EditText) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        mLogin = (Button) findViewById(R.id.login_button);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.login_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                intent.putExtra("extra_key_url", RESET_PASSWORD_URL);
                intent.putExtra("extra_key_need_session", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void login() {
        String name = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(name)) {
            SuperToastUtils.showToast(this, getString(R.string.login_username_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SuperToastUtils.showToast(this, getString(R.string.login_password_empty));
            return;
        }
        mLogin.setEnabled(false);
        AccountNetworkUtils.login(name, password, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String response = new String(responseBody, "UTF-8");
                    DebugLog.i(response);
                    AccountBean account = AccountJsonUtils.parseObject(response, AccountBean.class);
                    AccountSPUtils.getInstance(getApplicationContext()).putToken(account.getmAccessToken());
                    ZhanAccountManager.mAccessToken = account.getmAccessToken();
                    getSites();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                mLogin.setEnabled(true);
                // The server answers a wrong user name or password with 400 or 401.
                if (statusCode == 400 || statusCode == 401) {
                    SuperToastUtils.showToast(LoginActivity.this, getString(R.string.login_refused));
                } else {
                    SuperToastUtils.showToast(LoginActivity.this, getString(R.string.network_error_msg));
                }
            }
        });
    }

    private void getSites() {
        SiteNetworkUtils.getSites(0, 100, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mLogin.setEnabled(true);
                try {
                    if (response.getInt("ret") == 0) {
                        ArrayList<SiteBean> sites = (ArrayList<SiteBean>) SiteJsonUtils
                                .parseArray(response.get("data").toString(), SiteBean.class);
                        if (sites.isEmpty()) {
                            SuperToastUtils.showToast(LoginActivity.this, getString(R.string.home_no_site));
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, SitemainActivity.class);
                        intent.putExtra("site_info_list", sites);
                        intent.putExtra("site_info", (Parcelable) sites.get(0));
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        SuperToastUtils.showToast(LoginActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SuperToastUtils.showToast(LoginActivity.this, getString(R.string.network_error_msg));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mLogin.setEnabled(true);
                SuperToastUtils.showToast(LoginActivity.this, getString(R.string.network_error_msg));
            }
        });
    }
}
