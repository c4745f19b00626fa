/*
 * Immutable value holding an auth token, an id and a session-type string; Gson maps the token and
 * id fields to auth_token and id. Equality and hashing cover all three fields, and isUserSession
 * tests the type against USER_SESSION.
 */
package com.ralvidor.sdk.session;

import com.google.gson.annotations.SerializedName;
import com.ralvidor.sdk.oauth.AuthToken;

public class Session<T extends AuthToken> {

    public static String APP_SESSION = "1"; //项目的权限
    public static String USER_SESSION = "2"; //用户的权限

    public String getSessionType() {
        return sessionType;
    }

    @SerializedName("auth_token")
    private final T authToken;
    @SerializedName("id")
    private final String id;

    private final String sessionType;


    public Session(T authToken, String id,String sessionType) {
        this.authToken = authToken;
        this.id = id;
        this.sessionType = sessionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Session<?> session = (Session<?>) o;

        // Assumes all three fields are non-null; a null field in this instance throws
        // NullPointerException here and in hashCode.
        return authToken.equals(session.authToken) && id.equals(session.id) && sessionType.equals(session.sessionType);

    }

    public boolean isUserSession(){
        // The constant comes first, so a null session type gives false rather than an exception.
        return USER_SESSION.equals(getSessionType());
    }

    @Override
    public int hashCode() {
        int result = authToken.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + sessionType.hashCode();
        return result;
    }

    public T getAuthToken() {
        return authToken;
    }

    public String getId() {
        return id;
    }
}
