/*
 * Lets the signed-in user change the account phone number in two steps. Tapping the underlined
 * text first requests a guest token and then asks the phone service to text a code to the entered
 * number. The returned form token is kept in a field, and a countdown shared through
 * VerifycodeUtil starts. Tapping the next button reads that stored token and sends the user ID,
 * new number, typed code and token to the user service. On success it reports to the host through
 * the fragment interaction listener; on an API failure it shows a message for known error codes.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.utils.VerifycodeUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.FormToken;
import com.sohu.sdk.session.Session;

public class UpdatePhoneFragment extends BaseFragment {

    //FormToken，用户发送验证码的时候返回
    private FormToken formToken;


    public static UpdatePhoneFragment newInstance() {
        UpdatePhoneFragment fragment = new UpdatePhoneFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_phone, container, false);
        // The application context is passed so that toasts raised later from asynchronous SDK
        // callbacks do not depend on the fragment's activity.
        initUI(view, getActivity().getApplicationContext());
        return view;
    }


    private void initUI(View view, final Context context) {
        final TextView mTvAcquireVerifyCode = (TextView) view.findViewById(R.id.action_acquire_verify_code);
        final EditText mEtPhone = (EditText) view.findViewById(R.id.et_update_phone_num);
        final EditText mEtPhoneVC = (EditText) view.findViewById(R.id.et_update_phone_verify_code);
        Button mBtNextStep = (Button) view.findViewById(R.id.bt_update_phone_next);

        //检测验证码获取情况
        VerifycodeUtil.setTextView(mTvAcquireVerifyCode);
        //获取验证码
        mTvAcquireVerifyCode.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvAcquireVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a countdown is running, taps are ignored, so only one code request can be
                // made per countdown.
                if (!VerifycodeUtil.isRunning()) {
                    final String mPhone = mEtPhone.getText().toString();
                    if (mPhone == null || mPhone.length() == 0) {
                        ToastUtil.showMessage(context, "请输入手机号码", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showMessage(context, "正在获取验证码", Toast.LENGTH_SHORT);

                        //获取guestToken
                        RalviDor.getInstance().requestGuestToken(new AuthCallback<Session>() {
                            @Override
                            public void success(Result<Session> result) {
                                //获取短信验证码
                                RalviDor.getInstance().getApiClient().getPhoneService()
                                        .getVerifyCode(mPhone, new Callback<FormToken>() {
                                    @Override
                                    public void success(Result<FormToken> result) {
                                        // Each successful request overwrites the token, so the
                                        // next step always uses the most recent code request's
                                        // token.
                                        formToken = result.data;
                                    }

                                    @Override
                                    public void failure(RalviDorException exception) {
                                        ToastUtil.showMessage(context, "获取验证码失败", Toast.LENGTH_SHORT);
                                    }
                                });

                                //请求，设置用户token到默认
                                RalviDor.getInstance().getSessionManager().restoreSessionNextTime();
                            }

                            @Override
                            public void failure(RalviDorException exception) {
                                ToastUtil.showMessage(context, "获取验证码失败", Toast.LENGTH_SHORT);
                            }
                        });

                        // The countdown starts as soon as the requests are issued, whatever they
                        // later return. Until it ends, isRunning blocks new requests.
                        VerifycodeUtil.doCountdown(mTvAcquireVerifyCode);
                    }
                }
            }
        });


        mBtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString();
                String phoneVc = mEtPhoneVC.getText().toString();
                // This assumes an active account exists when the button is tapped.
                long userId = RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId();
                // With no stored token there is no code request to match against, so the update is
                // not sent.
                if (formToken == null) {
                    ToastUtil.showMessage(context, "请先获取验证码", Toast.LENGTH_SHORT);
                    return;
                }
                String token = formToken.formToken;

                //修改手机号
                RalviDor.getInstance().getApiClient().getUserService()
                        .updateAccount(userId, phone, phoneVc, token, new Callback<Object>() {
                    @Override
                    public void success(Result<Object> result) {
                        // Both arguments are null, so the host learns only that the update
                        // succeeded.
                        onFragmentInteractionListener.onFragmentInteraction(null, null);
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        // Only API exceptions produce a message. Network or other failures, and
                        // error codes not listed below, end silently. Codes are tested in order
                        // and the first match wins.
                        if (exception instanceof RalviDorApiException) {
                            RalviDorApiException e = (RalviDorApiException) exception;
                            if (e.getErrorCode() == 6) {
                                ToastUtil.showMessage(context, "手机号输入错误");
                            } else if (e.getErrorCode() == 6) {
                                ToastUtil.showMessage(context, "该手机号已经被注册");
                            } else if (e.getErrorCode() == 7) {
                                ToastUtil.showMessage(context, "验证码已失效");
                            } else if (e.getErrorCode() == 8) {
                                ToastUtil.showMessage(context, "验证码错误");
                            }
                        }
                    }
                });
            }
        });
    }
}
