/*
 * Holds an OAuth2 token as returned by the token endpoint and mapped by Gson, and passes it
 * between Android components as a Parcelable. It turns itself into request headers as an
 * Authorization Bearer value through OAuth2Service. It reports expiry by adding the server's
 * lifetime in seconds to createdAt, a field inherited from AuthToken. Equality ignores userId and
 * createdAt.
 */
package com.sohu.sdk.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sohu.sdk.core.RalviDorAuthConfig;

import java.util.HashMap;
import java.util.Map;

public class OAuth2Token extends AuthToken implements Parcelable {
    @SerializedName("token_type")
    private final String tokenType;

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("expires_in")
    private long expiresIn;;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("scope")
    private String scope;

    @SerializedName("user_id")
    private long userId;

    /**
     * Leaves expiresIn and userId at zero and refreshToken and scope at null.
     */
    public OAuth2Token(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    public OAuth2Token(long createdAt, String tokenType, String accessToken, long expiresIn,
                       String refreshToken,  String scope, long userId) {

        setCreateAt(createdAt);

        this.tokenType = tokenType;

        this.accessToken = accessToken;

        this.expiresIn = expiresIn;

        this.refreshToken = refreshToken;

        this.scope = scope;

        this.userId = userId;
    }

    /**
     * Must read in the same order that writeToParcel writes, or every later value shifts.
     */
    private OAuth2Token(Parcel in) {
        this.tokenType = in.readString();
        this.accessToken = in.readString();
        this.expiresIn = in.readLong();
        this.refreshToken = in.readString();
        this.scope = in.readString();
        this.userId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(tokenType);
        out.writeString(accessToken);
        out.writeLong(expiresIn);
        out.writeString(refreshToken);
        out.writeString(scope);
        out.writeLong(userId);
    }

    @Override
    public boolean isExpired() {
        // Both sides are in seconds, so createdAt is treated as epoch seconds. Example: createdAt
        // 1000 and expiresIn 3600 make the token expired once the clock passes 4600, and at
        // exactly 4600 it still counts as valid.
        return System.currentTimeMillis() / 1000 > expiresIn + createdAt;
    }

    @Override
    public Map<String, String> getAuthHeaders(RalviDorAuthConfig authConfig, String method, String url, Map<String, String> postParams) {
        // Each call builds a new map holding only the Authorization entry, and the method, URL and
        // post parameters go unused.
        Map<String, String> headers = new HashMap<>();

        String authorization = OAuth2Service.getAuthorizationHeader(this);
        headers.put(HEADER_AUTHORIZATION, authorization);

        return headers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getCreateAt() {
        return createdAt;
    }

    /**
     * Sets the createdAt field inherited from AuthToken. The long constructor calls this before
     * assigning its own fields.
     */
    public void setCreateAt(long createAt) {
        this.createdAt = createAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public long getUserId() {
        return userId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OAuth2Token that = (OAuth2Token) o;

        // refreshToken and scope are absent on tokens built from type and value only
        return expiresIn == that.expiresIn
                && accessToken.equals(that.accessToken)
                && (refreshToken != null ? refreshToken.equals(that.refreshToken) : that.refreshToken == null)
                && (scope != null ? scope.equals(that.scope) : that.scope == null)
                && tokenType.equals(that.tokenType);

    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal tokens hash alike. As in equals,
        // tokenType and accessToken must be non-null or a NullPointerException is thrown.
        int result = tokenType.hashCode();
        result = 31 * result + accessToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OAuth2Token{" +
                "tokenType='" + tokenType + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    public static final Parcelable.Creator<OAuth2Token> CREATOR
            = new Parcelable.Creator<OAuth2Token>() {
        // Rebuilds the token through the private Parcel constructor.
        public OAuth2Token createFromParcel(Parcel in) {
            return new OAuth2Token(in);
        }

        public OAuth2Token[] newArray(int size) {
            return new OAuth2Token[size];
        }
    };

}
