package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a failed API call: a numeric code the callers switch on, and a message.
 */
public class ApiError {

    @SerializedName("code")
    int code;

    @SerializedName("message")
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
