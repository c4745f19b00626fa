/*
 * Retrofit declarations for a user's balance: reading it, listing orders, moving balance to a
 * site, uploading an invoice image and creating payment orders for an account or a site. Most
 * calls are asynchronous through the SDK's Callback, while the image upload returns JSON
 * synchronously. User and site ids are taken as long in some methods and as String in others, and
 * each is placed into the URL path.
 */
package com.ralvidor.sdk.services;

import com.google.gson.JsonObject;
import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.Bills;
import com.ralvidor.sdk.models.Peak;
import com.ralvidor.sdk.models.PocketData;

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

public interface PocketService {

    /**
     * This one takes retrofit.Callback rather than the SDK's core Callback, so callers must pass
     * the Retrofit type.
     */
    @GET("/mobile-v2/users/{user_id}/balance")
    void getPocketData(@Path("user_id") long userId, retrofit.Callback<PocketData> cb);

    /**
     * order_status, page and per_page are primitive ints, so they are always sent as query
     * parameters.
     */
    @GET("/mobile-v2/users/{user_id}/orders")
    void getBills(@Path("user_id") long userId, @Query("order_status") int order_status,
                  @Query("page") int page, @Query("per_page") int per_page, Callback<Bills> callback);

    /**
     * Updates the balance with PUT; the amount goes as a float in the kb field together with the
     * target site and a type code.
     */
    @FormUrlEncoded
    @PUT("/mobile-v2/users/{user_id}/balance")
    void transfer(@Path("user_id") String user_id, @Field("kb") float kb,
                  @Field("site_id") String site_id, @Field("type") int type, Callback<Object> callback);


    /**
     * Synchronous multipart upload that returns the server's JSON directly and blocks the calling
     * thread.
     */
    @Multipart
    @POST("/mobile-v2/users/{user_id}/invoice-image")
    JsonObject uploadTaxImg(@Path("user_id") String user_id, @Part("image") TypedFile taxImage);

    /**
     * Creates an order charged to the user account; the invoice, mailing and bank fields are all
     * optional text, and Retrofit leaves a null field value out of the form body, as it does for
     * need_invoice, which is boxed to allow null.
     */
    @FormUrlEncoded
    @POST("/mobile-v2/users/{user_id}/order")
    void alipay2Account(@Path("user_id") String user_id, @Field("pay_type") int pay_type,
                        @Field("total_fee") String total_fee, @Field("need_invoice") Boolean need_invoice,
                        @Field("type") int type, @Field("invoice_title") String invoice_title,
                        @Field("receiver") String receiver, @Field("phone") String phone,
                        @Field("mail_address") String mail_address, @Field("post_code") String post_code,
                        @Field("invoice_no") String invoice_no, @Field("img_url") String img_url,
                        @Field("tax_img") String tax_img, @Field("card_no") String card_no,
                        @Field("deposit_bank") String deposit_bank, Callback<Peak> callback);

    /**
     * Takes exactly the same field set as alipay2Account; only the path differs, putting the order
     * on a site instead of a user.
     */
    @FormUrlEncoded
    @POST("/mobile-v2/sites/{site_id}/order")
    void alipay2Site(@Path("site_id") String site_id, @Field("pay_type") int pay_type,
                     @Field("total_fee") String total_fee, @Field("need_invoice") Boolean need_invoice,
                     @Field("type") int type, @Field("invoice_title") String invoice_title,
                     @Field("receiver") String receiver, @Field("phone") String phone,
                     @Field("mail_address") String mail_address, @Field("post_code") String post_code,
                     @Field("invoice_no") String invoice_no, @Field("img_url") String img_url,
                     @Field("tax_img") String tax_img, @Field("card_no") String card_no,
                     @Field("deposit_bank") String deposit_bank, Callback<Peak> callback);

}
