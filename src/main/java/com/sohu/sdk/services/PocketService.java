/*
 * Retrofit endpoints for a user's funds: the balance, paged orders, transfers to a site, Alipay
 * recharge orders for a user or a site, and a tax image upload. uploadTaxImg is synchronous and
 * returns its JSON on the calling thread, while the rest deliver results through a callback. Read
 * calls take the user id as a long, write calls as a String.
 */
package com.sohu.sdk.services;

import com.google.gson.JsonObject;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.Bills;
import com.sohu.sdk.models.Peak;
import com.sohu.sdk.models.PocketData;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * getPocketData takes Retrofit's own Callback type, whereas the other asynchronous methods use the
 * SDK's Callback. transfer sends kb as a float form field in Java's float text form, so 10 goes
 * out as 10.0. alipay2Account and alipay2Site send the same fourteen form fields and differ only
 * in posting under a user path or a site path. total_fee is passed as a String, leaving its
 * formatting to the caller.
 */
public interface PocketService {

	/** 获取个人余额 **/
	@GET("/mobile-v2/users/{user_id}/balance")
	void getPocketData(@Path("user_id") long userId, retrofit.Callback<PocketData> callback);
	
	/** 获取个人订单 **/
	@GET("/mobile-v2/users/{user_id}/orders")
	void getBills(@Path("user_id") long userId, @Query("order_status") int status, @Query("page") int page, @Query("per_page") int perPage, Callback<Bills> callback);

    /** 转账到站点 **/
    @FormUrlEncoded
    @PUT("/mobile-v2/users/{user_id}/balance")
    void transfer(@Path("user_id") String userId, @Field("kb") float kb, @Field("site_id") String siteId, @Field("type") int type, Callback<Object> callback);

    /** 支付宝充值到账户 **/
    @FormUrlEncoded
    @POST("/mobile-v2/users/{user_id}/order")
    void alipay2Account(@Path("user_id") String userId, @Field("pay_type") int payType, @Field("total_fee") String totalFee, @Field("need_invoice") Boolean needInvoice, @Field("type") int type,
                        @Field("invoice_title") String invoiceTitle, @Field("receiver") String receiver, @Field("phone") String phone,
                        @Field("mail_address") String mailAddress, @Field("post_code") String postCode, @Field("invoice_no") String invoiceNo,
                        @Field("img_url") String imgUrl, @Field("tax_img") String taxImg, @Field("card_no") String cardNo, @Field("deposit_bank") String depositBank,
                        Callback<Peak> callback);

    /** 支付宝充值到站点 **/
    @FormUrlEncoded
    @POST("/mobile-v2/sites/{site_id}/order")
    void alipay2Site(@Path("site_id") String siteId, @Field("pay_type") int payType, @Field("total_fee") String totalFee, @Field("need_invoice") Boolean needInvoice, @Field("type") int type,
                        @Field("invoice_title") String invoiceTitle, @Field("receiver") String receiver, @Field("phone") String phone,
                        @Field("mail_address") String mailAddress, @Field("post_code") String postCode, @Field("invoice_no") String invoiceNo,
                        @Field("img_url") String imgUrl, @Field("tax_img") String taxImg, @Field("card_no") String cardNo, @Field("deposit_bank") String depositBank,
                        Callback<Peak> callback);

    /** 上传税图 **/
    @Multipart
    @POST("/mobile-v2/users/{user_id}/invoice-image")
    JsonObject uploadTaxImg(@Path("user_id") String userId, @Part("image") TypedFile image);
}
