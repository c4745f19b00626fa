/*
 * One form-encoded POST that sends a phone number to request a verification code and receives a
 * FormToken through the callback.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.FormToken;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PhoneService {

    /** 获取手机验证码 **/
    @FormUrlEncoded
    @POST("/mobile-v2/phone-vcodes/")
    void getVerifyCode(@Field("phone") String phone, Callback<FormToken> callback);
}
