/*
 * Maps a page entry from JSON through Gson names and is marked for Parceler; Page$$Parcelable
 * copies these five public fields.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Page {

	@SerializedName("publish_time")
	public long publishTime;
	@SerializedName("page_title")
	public String pageTitle;
	@SerializedName("page_url")
	public String pageUrl;
	@SerializedName("update_time")
	public long updateTime;
	@SerializedName("page_id")
	public String pageId;

}
