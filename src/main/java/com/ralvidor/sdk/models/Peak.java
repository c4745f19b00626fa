/*
 * Parceler model holding one URL mapped from the order_pay_url key.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * 高峰查询
 */
@Parcel
public class Peak extends BaseModel {

    @SerializedName("order_pay_url")
    public String peakUrl;

}
