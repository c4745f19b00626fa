/*
 * One page of images, with the overall count from total and this page's images from img_list.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图像分页列表模型
 */

public class ImageList {

    @SerializedName("total")
    public int total;

    @SerializedName("img_list")
    public List<Image> imgList;

}
