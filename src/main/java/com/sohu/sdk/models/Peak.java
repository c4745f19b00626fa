/*
 * Holds the order_pay_url value from JSON in peakUrl; Peak$$Parcelable parcels it.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Peak extends BaseModel {
	@SerializedName("order_pay_url")
	public String peakUrl;
}
