/*
 * Gson model pairing an image url with a key string.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

public class VerifyImage {

    @SerializedName("url")
    public String url;

    @SerializedName("key")
    public String key;
}
