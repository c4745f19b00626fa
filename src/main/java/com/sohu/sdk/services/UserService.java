/*
 * Retrofit calls for user accounts: fetching one by numeric id, registering, and changing the
 * phone number, all answering through a callback.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.User;
import com.sohu.sdk.models.UserIdWrapper;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * register and updateAccount both send a phone number together with its verification code and a
 * form token as form fields. register answers with a UserIdWrapper, while updateAccount's result
 * is an untyped Object.
 */
public interface UserService {

	/** 获取用户信息 **/
	@GET("/mobile-v2/users/{user_id}")
	void getAccount(@Path("user_id") long userId, Callback<User> callback);

	/** 注册账号信息 **/
    @FormUrlEncoded
	@POST("/mobile-v2/users/")
	void register(@Field("email") String email, @Field("password") String password, @Field("phone") String phone, @Field("phone_vcode") String phoneCode,
                  @Field("form_token") String formToken, Callback<UserIdWrapper> callback);

    /** 更新账号信息 **/
    @FormUrlEncoded
    @PUT("/mobile-v2/users/{user_id}")
    void updateAccount( @Path("user_id") long userId,@Field("phone") String phone, @Field("phone_vcode") String phoneCode,
                       @Field("form_token") String formToken, Callback<Object> callback);
}
