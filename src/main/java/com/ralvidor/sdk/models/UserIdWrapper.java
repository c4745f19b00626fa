/*
 * Gson body holding a single user ID string under the JSON key "user_id".
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

public class UserIdWrapper {
    @SerializedName("user_id")
    public String userId;

    public UserIdWrapper(String userId) {
        this.userId = userId;
    }
}
