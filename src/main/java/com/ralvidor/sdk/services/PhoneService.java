/*
 * Declares the request that asks the server to send a verification code to a phone number.
 */
package com.ralvidor.sdk.services;

import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.FormToken;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PhoneService {

    /**
     * The phone number is the only form field; the reply is parsed into a FormToken.
     */
    @FormUrlEncoded
    @POST("/mobile-v2/phone-vcodes/")
    void getVerifyCode(@Field("phone") String phone, Callback<FormToken> callback);
}
