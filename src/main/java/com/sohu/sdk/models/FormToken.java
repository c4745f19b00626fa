/*
 * Carries a single form token, read from or written as the JSON key form_token.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

public class FormToken {
	@SerializedName("form_token")
	public String formToken;
	
	public FormToken(String formToken){
	    this.formToken = formToken;
	}
}
