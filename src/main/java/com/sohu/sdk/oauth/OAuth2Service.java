/*
 * Requests OAuth2 tokens from /oauth/token for three grants: user password, guest client
 * credentials and refresh. Each request carries a Basic header built from the consumer key and
 * secret in the core's auth config, and each result arrives asynchronously through the
 * AuthCallback. OAuth2Token later calls getAuthorizationHeader to turn a received token into a
 * Bearer header.
 */
package com.sohu.sdk.oauth;

import android.util.Base64;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.RalviDorAuthConfig;
import com.sohu.sdk.internal.RalviDorApi;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public class OAuth2Service extends OAuthService {


    public static final String PARAM_REFRESH_TOKEN = "refresh_token";

    public static final String PARAM_ACCESS_TOKEN = "X-KZ-Access-Token";

    private static final String PARAM_USER_NAME = "username";

    private static final String PARAM_PASSWORD = "password";

    /**
     * Retrofit proxy for the token endpoints. It is separate from the superclass's RalviDorApi,
     * which getApi returns.
     */
    OAuth2Api api;

    public OAuth2Service (RalviDor ralvidorCore, RalviDorApi api) {
        super(ralvidorCore, api);
        // The superclass constructor runs first, so the adapter already exists here.
        this.api = getApiAdapter().create(OAuth2Api.class);
    }

    public static String getAuthorizationHeader(OAuth2Token accessToken) {
        return "Bearer " + accessToken.getAccessToken();
    }

    public void requestAccessToken(String userName, String password, AuthCallback<OAuth2Token> callback) {
        String authorization = getAuthHeader();
        // PARAM_PASSWORD supplies the grant_type value, sent with the fixed scope user.*.
        api.getAccessToken(authorization, PARAM_PASSWORD, userName, password, "user.*", callback);
    }


    public void requestGuestToken(AuthCallback<OAuth2Token> callback) {
        String authorization = getAuthHeader();
        // A guest token uses the client credentials grant with the fixed scope phone-vcode and
        // carries no user details.
        api.getGuestToken(authorization, "client_credentials", "phone-vcode", callback);
    }

    /**
     * 刷新access token
     */
    public void refreshAccessToken(String refreshToken, AuthCallback<OAuth2Token> callback) {
        String authorization = getAuthHeader();
        api.refreshAccessToken(authorization, PARAM_REFRESH_TOKEN, refreshToken, callback);
    }


    private String getAuthHeader() {
        RalviDorAuthConfig authConfig = getRalvidorCore().getAuthConfig();
        // NO_WRAP keeps the Base64 output on one line, because a line break would corrupt the
        // header value. Example: key a and secret b give "Basic YTpi".
        String secretKey = authConfig.getConsumerKey() + ":" + authConfig.getConsumerSecret();
        return "Basic " + Base64.encodeToString(secretKey.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Void methods with a trailing callback make each call asynchronous. All three post
     * form-encoded fields to the same path.
     */
    interface OAuth2Api {
        @POST("/oauth/token")
        @FormUrlEncoded
        void getAccessToken(@Header("Authorization") String authorization,
                            @Field("grant_type") String grantType,
                            @Field("username") String userName,
                            @Field("password") String password,
                            @Field("scope") String scope,
                            AuthCallback<OAuth2Token> cb);

        @POST("/oauth/token")
        @FormUrlEncoded
        void getGuestToken(@Header("Authorization") String authorization,
                           @Field("grant_type") String grantType,
                           @Field("scope") String scope,
                           AuthCallback<OAuth2Token> cb);

        @POST("/oauth/token")
        @FormUrlEncoded
        void refreshAccessToken(@Header("Authorization") String authorization,
                                @Field("grant_type") String grantType,
                                @Field("refresh_token") String refreshToken,
                                AuthCallback<OAuth2Token> cb);
    }

}
