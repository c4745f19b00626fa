/*
 * Gets, guest-issues and refreshes OAuth2 tokens by posting form-encoded grant requests to
 * /oauth/token. Every call first builds a Basic credential from the consumer key and secret in the
 * core's auth config, then hands it to a Retrofit proxy built on the base class's adapter. Results
 * arrive asynchronously through the supplied AuthCallback. The static Bearer helper then turns an
 * issued token into the header value for later API calls.
 */
package com.ralvidor.sdk.oauth;

import android.util.Base64;

import com.ralvidor.sdk.RalviDor;
import com.ralvidor.sdk.core.AuthCallback;
import com.ralvidor.sdk.core.RalviDorAuthConfig;
import com.ralvidor.sdk.internal.RalviDorApi;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public class OAuth2Service extends OAuthService {

    private static final String PARAM_USER_NAME = "username";
    /**
     * Sent as the grant_type value for the username and password grant, not as a field name.
     */
    private static final String PARAM_PASSWORD = "password";
    /**
     * Doubles as the refresh grant_type value; the refresh_token field name is written out
     * separately in OAuth2Api.
     */
    public static final String PARAM_REFRESH_TOKEN = "refresh_token";
    public static final String PARAM_ACCESS_TOKEN = "X-KZ-Access-Token";

    /**
     * Field initializers run after super() returns, so the adapter built in OAuthService already
     * exists here; this proxy is separate from the RalviDorApi returned by getApi().
     */
    OAuth2Api api = getApiAdapter().create(OAuth2Api.class);

    /**
     * OAuth2 Ouath2Service Implementation
     *
     * @param ralvidorCore
     * @param api
     */
    public OAuth2Service(RalviDor ralvidorCore, RalviDorApi api) {
        super(ralvidorCore, api);
    }

    /**
     * 请求Access Token
     *
     * @param userName
     * @param password
     * @param callback
     */
    public void requestAccessToken(String userName, String password, final AuthCallback<OAuth2Token> callback) {
        String authHeader = getAuthHeader();
        // The scope is fixed to "user.*" for every password grant.
        api.getAccessToken(authHeader, PARAM_PASSWORD, userName, password, "user.*", callback);
    }

    /**
     * 获取游客Token
     *
     * @param callback
     */
    public void requestGuestToken(final AuthCallback<OAuth2Token> callback) {
        String authHeader = getAuthHeader();
        // Client-credentials grant: only the app's own Basic credential is sent, with no user name
        // or password, and the scope is fixed to "phone-vcode".
        api.getGuestToken(authHeader, "client_credentials", "phone-vcode", callback);
    }

    /**
     * 使用Refresh Token刷新Access Token
     *
     * @param refreshToken
     * @param callback
     */
    public void refreshAccessToken(String refreshToken, AuthCallback<OAuth2Token> callback) {
        String authHeader = getAuthHeader();
        api.refreshAccessToken(authHeader, PARAM_REFRESH_TOKEN, refreshToken, callback);
    }

    /**
     * 根据AccessToken获得请求时的Authorization头
     *
     * @param token
     * @return
     */
    public static String getAuthorizationHeader(OAuth2Token token) {
        // With an access token of "abc" this gives "Bearer abc".
        return "Bearer " + token.getAccessToken();
    }

    /**
     * Builds HTTP Basic credentials by joining key and secret with a colon, taking the bytes in
     * the platform default charset and Base64-encoding them; NO_WRAP keeps line breaks out of the
     * header value. With key "k" and secret "s" the text "k:s" encodes to "azpz", giving "Basic
     * azpz".
     */
    private String getAuthHeader() {
        RalviDorAuthConfig mAuthConfig = getRalvidorCore().getAuthConfig();
        String oauth = mAuthConfig.getConsumerKey() + ":" + mAuthConfig.getConsumerSecret();
        return "Basic " + Base64.encodeToString(oauth.getBytes(), Base64.NO_WRAP);
    }

    /**
     * OAuth2 API
     */
    interface OAuth2Api {

        /**
         * The three methods share one endpoint and differ only in grant_type and the form fields
         * sent beside it.
         */
        @FormUrlEncoded
        @POST("/oauth/token")
        void getAccessToken(
                @Header("Authorization") String authorization,
                @Field("grant_type") String grantType,
                @Field("username") String userName,
                @Field("password") String password,
                @Field("scope") String scope,
                AuthCallback<OAuth2Token> cb
        );

        @FormUrlEncoded
        @POST("/oauth/token")
        void getGuestToken(
                @Header("Authorization") String authorization,
                @Field("grant_type") String grantType,
                @Field("scope") String scope,
                AuthCallback<OAuth2Token> cb
        );

        @FormUrlEncoded
        @POST("/oauth/token")
        void refreshAccessToken(
                @Header("Authorization") String authorization,
                @Field("grant_type") String grantType,
                @Field("refresh_token") String refreshToken,
                AuthCallback<OAuth2Token> cb
        );
    }

}
