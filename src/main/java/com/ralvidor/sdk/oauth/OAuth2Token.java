/*
 * Holds an OAuth 2 token that Gson fills from JSON keys such as access_token and expires_in, and
 * that can be passed between Android components as a Parcelable. Expiry is judged from the
 * inherited createTime plus expiresIn, with both treated as seconds. When a request is built, the
 * token becomes an Authorization header through OAuthSigner.
 */
package com.ralvidor.sdk.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralvidor.sdk.core.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class OAuth2Token extends AuthToken implements Parcelable {

    /**
     * The SerializedName keys let Gson fill these fields from JSON whose key names differ from the
     * field names, including the two final fields.
     */
    @SerializedName("token_type")
    private final String tokenType;
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("scope")
    private String scope;
    @SerializedName("user_id")
    private long userId;

    public OAuth2Token(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    /**
     * createTime goes to the inherited field through setCreateTime. isExpired compares it with the
     * clock in seconds, so callers should pass seconds, not milliseconds.
     */
    public OAuth2Token(long createTime, String tokenType, String accessToken, long expiresIn, String refreshToken, String scope, long userId) {
        setCreateTime(createTime);
        this.tokenType = tokenType;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.userId = userId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other scrambles every field after the change.
     */
    OAuth2Token(Parcel in) {
        tokenType = in.readString();
        accessToken = in.readString();
        expiresIn = in.readLong();
        refreshToken = in.readString();
        scope = in.readString();
        userId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tokenType);
        dest.writeString(accessToken);
        dest.writeLong(expiresIn);
        dest.writeString(refreshToken);
        dest.writeString(scope);
        dest.writeLong(userId);
    }

    /**
     * Compares whole seconds. With createTime 1000 and expiresIn 3600, the token counts as expired
     * once the clock passes second 4600, but not at 4600 itself.
     */
    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() / 1000 > expiresIn + createTime;
    }

    @Override
    public Map<String, String> buildAuthHeaders(
            HttpRequest request, String finalUrl, String requestBody, Map<String, String> requestParams) {
        Map<String, String> authHeaders = new HashMap<>();
        // The only header is Authorization, whose value OAuthSigner.sign builds from this token.
        authHeaders.put("Authorization", OAuthSigner.sign(this));
        return authHeaders;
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

    public long getCreateTime() {
        return super.createTime;
    }

    public void setCreateTime(long createTime) {
        super.createTime = createTime;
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

    /**
     * Parcelable
     */
    public static final Parcelable.Creator<OAuth2Token> CREATOR = new OAuth2TokenCreator();



    /**
     * Compares expiresIn, accessToken, refreshToken, scope and tokenType, and ignores userId and
     * createTime. accessToken and tokenType are dereferenced directly, so both must be non-null on
     * this object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OAuth2Token that = (OAuth2Token) o;

        return expiresIn == that.expiresIn
                && accessToken.equals(that.accessToken)
                && (refreshToken == null ? that.refreshToken == null : refreshToken.equals(that.refreshToken))
                && (scope == null ? that.scope == null : scope.equals(that.scope))
                && tokenType.equals(that.tokenType);
    }

    /**
     * Hashes only tokenType and accessToken. Both are among the fields equals compares, so equal
     * tokens always share a hash code.
     */
    @Override
    public int hashCode() {
        int result = tokenType.hashCode();
        result = 31 * result + accessToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OAuth2Token" + '{' +
                "tokenType='" + tokenType + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
