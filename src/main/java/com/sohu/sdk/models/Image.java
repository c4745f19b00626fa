/*
 * Describes one image as JSON fields mapped by Gson: its id, name, URL, size, upload time and
 * site.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Image{
    @SerializedName("image_id")
    public String imageId;
    @SerializedName("image_name")
    public String imgName;
    @SerializedName("image_url")
    public String imgUrl;
    @SerializedName("image_size")
    public long imgSize;
    @SerializedName("upload_time")
    public Date uploadTime;
    @SerializedName("site_id")
    public String siteId;
    @SerializedName("site_name")
    public String siteName;
    
    /**
     * Joins imageId, imgName, imgUrl and imgSize with no separators, and a null field shows as
     * null.
     */
    @Override
    public String toString(){
        String toString = imageId + imgName + imgUrl + imgSize;
        return toString;
    }
    
}
