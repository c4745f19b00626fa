/*
 * Retrofit declarations for multipart image uploads, both general site images and a site's
 * verification picture.
 */
package com.ralvidor.sdk.services;

import com.google.gson.JsonObject;
import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.Image;
import com.ralvidor.sdk.models.VerifyImage;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface ImageService {

    /**
     * Asynchronous upload; the parsed Image is delivered to the callback.
     */
    @Multipart
    @POST("/mobile-v2/images/")
    void uploadImage(@Part("site_id") String siteId,
                     @Part("image_file") TypedFile photo,
                     @Part("image_name") String imageName,
                     Callback<Image> callback);

    /**
     * The site id goes into the path here, while uploadImage sends it as a multipart part.
     */
    @Multipart
    @POST("/mobile-v2/sites/{site_id}/verify-pic")
    void uploadVerifyPic(@Path("site_id") String siteId,
                         @Part("verify_image") TypedFile photo,
                         Callback<VerifyImage> callback);

    /**
     * Same request as the callback overload, but with a return type Retrofit 1 runs it
     * synchronously, blocking the caller and returning the raw JSON.
     */
    @Multipart
    @POST("/mobile-v2/images/")
    JsonObject uploadImage(@Part("site_id") String siteId,
                           @Part("image_file") TypedFile photo,
                           @Part("image_name") String imageName);
}
