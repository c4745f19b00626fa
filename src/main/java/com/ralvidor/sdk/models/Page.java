/*
 * Page record mapped by Gson and Parceler, holding a URL, id and title plus publish and update
 * times as longs. Page$$Parcelable carries all five fields across parcels.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * 页面数据模型
 */

@Parcel
public class Page {

    @SerializedName("page_url")
    public String pageUrl;
    @SerializedName("page_id")
    public String pageId;
    @SerializedName("page_title")
    public String pageTitle;

    @SerializedName("publish_time")
    public long publishTime;
    @SerializedName("update_time")
    public long updateTime;
}
