/*
 * Gson model holding the form_token string, which is set through its one-argument constructor.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * 表单核验TOKEN
 */

public class FormToken {
    @SerializedName("form_token")
    public String formToken;

    public FormToken(String formToken) {
        this.formToken = formToken;
    }
}
