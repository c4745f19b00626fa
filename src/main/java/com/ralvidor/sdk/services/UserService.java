/*
 * Retrofit declarations for registering a user and reading or updating an account by numeric user
 * id.
 */
package com.ralvidor.sdk.services;

import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.User;
import com.ralvidor.sdk.models.UserIdWrapper;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface UserService {

    /**
     * Registration carries a phone verification code together with a form token, beside email and
     * password.
     */
    @FormUrlEncoded
    @POST("/mobile-v2/users/")
    void register(@Field("email") String email, @Field("password") String password,
                  @Field("phone") String phone, @Field("phone_vcode") String phone_vcode,
                  @Field("form_token") String formToken, Callback<UserIdWrapper> callback);

    /**
     * The user id is a long path value; the reply is parsed into User.
     */
    @GET("/mobile-v2/users/{user_id}")
    void getAccount(@Path("user_id") long user_id, Callback<User> callback);

    /**
     * Changing the phone uses PUT and again needs a verification code and form token.
     */
    @FormUrlEncoded
    @PUT("/mobile-v2/users/{user_id}")
    void updateAccount(@Path("user_id") long user_id, @Field("phone") String phone,
                       @Field("phone_vcode") String phone_vcode,
                       @Field("form_token") String formToken, Callback<Object> callback);
}
