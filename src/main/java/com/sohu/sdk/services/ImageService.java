/*
 * Retrofit multipart endpoints for uploading images. The site image upload exists in a blocking
 * form and a callback form. The verification picture puts the site id in the URL path instead of
 * in a part.
 */
package com.sohu.sdk.services;

import com.google.gson.JsonObject;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.Image;
import com.sohu.sdk.models.VerifyImage;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * ImageService 一些常用的multipart请求方法
 */
public interface ImageService {

    /** 图片上传 **/
    @Multipart
    @POST("/mobile-v2/images/")
    JsonObject uploadImage(@Part("site_id") String siteId, @Part("image_file") TypedFile image, @Part("image_name") String imageName);

    /**
     * Asynchronous twin of the call above. It sends the same parts to the same path, but the
     * result arrives as an Image through the callback instead of as a returned JsonObject.
     */
    @Multipart
    @POST("/mobile-v2/images/")
    void uploadImage(@Part("site_id") String siteId, @Part("image_file") TypedFile image, @Part("image_name") String imageName, Callback<Image> callback);

    /** 上传验证图片**/
    @Multipart
    @POST("/mobile-v2/sites/{site_id}/verify-pic")
    void uploadVerifyPic(@Path("site_id") String siteId, @Part("verify_image") TypedFile image, Callback<VerifyImage> callback);
}
