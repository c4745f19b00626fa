/*
 * Gson model for one image, holding its id, URL, name, size, owning site and upload time mapped
 * from the JSON keys.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 图像数据模型
 */

public class Image {

    @SerializedName("image_id")
    public String imageId;
    @SerializedName("image_url")
    public String imgUrl;
    @SerializedName("image_name")
    public String imgName;
    @SerializedName("site_id")
    public String siteId;
    @SerializedName("site_name")
    public String siteName;
    @SerializedName("image_size")
    public long imgSize;

    @SerializedName("upload_time")
    public Date uploadTime;

    @Override
    public String toString() {

        // Joins the values without separators, so id "a1", name "x.png", url "u" and size 10 give
        // "a1x.pngu10".
        return imageId + imgName + imgUrl + imgSize;
    }
}
