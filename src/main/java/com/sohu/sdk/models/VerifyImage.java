/*
 * Pairs a verification image's key with its URL, as read by Gson.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

public class VerifyImage {
    @SerializedName("key")
    public String key;

    @SerializedName("url")
    public String url;
}
