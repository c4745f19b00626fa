/*
 * Holds a list of images from the JSON img_list alongside the total field.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageList{
    @SerializedName("img_list")
    public List<Image> imgList; 
    @SerializedName("total")
    public int total;
    
}
