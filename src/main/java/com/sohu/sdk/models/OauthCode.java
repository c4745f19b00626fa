/*
 * Holds the authcode value from JSON in the oauthcode field.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

public class OauthCode {
	@SerializedName("authcode")
	public String oauthcode;
}
