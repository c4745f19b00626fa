package com.sohu.sdk.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a failed /oauth/token call, e.g. {"error":"invalid_grant","error_description":"..."}.
 */
public class OAuthError {

    @SerializedName("error")
    public String error;

    @SerializedName("error_description")
    public String errorDescription;
}
