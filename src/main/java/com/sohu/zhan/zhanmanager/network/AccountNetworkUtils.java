/*
 * Builds the two account requests: login sends an OAuth 2.0 password-grant form to oauth/token
 * with a Basic authorization header made from the app's client credentials, and logout posts the
 * stored access token to mobile/logout. Both call BaseHTTPUtils.addZhanUserAgent before sending
 * through BaseHTTPUtils, and reset simply delegates to BaseHTTPUtils.reset.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

public class AccountNetworkUtils {

    private static final String LOGIN_OAUTH_URL = "oauth/token";
    private static final String LOGOUT_URL = "mobile/logout";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String GRANT_TYPE = "grant_type";

    /**
     * Client id and secret pair; login encodes them into the Basic header, never into the form
     * body.
     */
    private static final String RALVIDOR_MOBILE = "YOUR_CLIENT_ID";
    private static final String RALVIDOR_MOBILE_VALUE = "YOUR_CLIENT_SECRET";

    private static final String GRANT_TYPE_VALUE = "password";

    public static void login(String name, String passwd, AsyncHttpResponseHandler response){

        // BasicScheme.authenticate yields a header whose value is Basic plus the Base64 of
        // id:secret in UTF-8; false selects the Authorization header name rather than
        // Proxy-Authorization.
        Header authHeader = BasicScheme.authenticate(new UsernamePasswordCredentials(RALVIDOR_MOBILE, RALVIDOR_MOBILE_VALUE), "UTF-8", false);
        Header[] headers = new Header[]{authHeader};
        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(GRANT_TYPE, GRANT_TYPE_VALUE);
        params.add(USERNAME, name);
        params.add(PASSWORD, passwd);
        BaseHTTPUtils.post(LOGIN_OAUTH_URL, headers, params, response);
    }

    public static void logout(AsyncHttpResponseHandler response){
        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        // Sends whatever value ZhanAccountManager.mAccessToken holds at call time, so it must
        // still be set when logout runs.
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        BaseHTTPUtils.post(LOGOUT_URL, params, response);
    }


    public static void reset(){
        BaseHTTPUtils.reset();
    }

}
