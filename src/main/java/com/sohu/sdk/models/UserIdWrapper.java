/*
 * Wraps a single user ID so that Gson writes it under the user_id key.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

public class UserIdWrapper {
    @SerializedName("user_id")
    public String userId;

    public UserIdWrapper(String userId) {
        this.userId = userId;
    }
}
