/*
 * Gson model for the authorization code returned under the authcode key.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Oauth认证的结果Model
 */

public class OauthCode {
    @SerializedName("authcode")
    public String oauthcode;
}
