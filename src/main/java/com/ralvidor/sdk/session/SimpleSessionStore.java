/*
 * Saves one session's OAuth2Token into preferences under three keys: a semicolon-joined record of
 * creation time, token type, access token, expiry, scope and session type, plus the refresh token
 * and user id on their own. restore rebuilds a Session from them, and clear blanks all three.
 */
package com.ralvidor.sdk.session;

import android.content.Context;

import com.ralvidor.sdk.oauth.OAuth2Token;

public class SimpleSessionStore<T extends Session> {

    private static final String PREF_KEY_ACTIVE_SESSION = "active_session";
    private static final String REFRESH_TOKEN = "token";
    private static final String USER_ID = "id";
    Context context;

    public SimpleSessionStore(Context context){
        this.context = context;
    }

    public T restore() {
        T session = null;
        String val = PreferencesUtils.getString(context,PREF_KEY_ACTIVE_SESSION);
        String refreshToken = PreferencesUtils.getString(context,REFRESH_TOKEN);
        // Defaults to 0 when no user id was stored.
        long userId = PreferencesUtils.getLong(context,USER_ID,0L);
        // A store emptied by clear holds an empty string, so it restores as null.
        if (val == null || val.length() == 0)
            return null;
        String[] arr = val.split(";");
        if (arr.length < 6)
            return null;
        // Fields map by position: "100;bearer;abc;3600;read;2" gives createAt 100, type bearer,
        // access token abc, expiresIn 3600, scope read and session type "2"; a non-numeric first
        // or fourth field throws NumberFormatException.
        OAuth2Token
                token = new OAuth2Token(Long.parseLong(arr[0]),arr[1],arr[2],Long.parseLong(arr[3]),refreshToken,arr[4],userId);
        // The access token doubles as the session id.
        session = (T) new Session<OAuth2Token>(token,token.getAccessToken(),arr[5]);
        return session;
    }

    public void save(T session) {
        // Only sessions whose token is an OAuth2Token can be saved; any other token type fails
        // this cast.
        final OAuth2Token token = (OAuth2Token) session.getAuthToken();
        String val = String.format("%d;%s;%s;%d;%s;%s", token.getCreateAt(),token.getTokenType(),token.getAccessToken(),token.getExpiresIn(),token.getScope(),session.getSessionType());
        PreferencesUtils.putString(context,PREF_KEY_ACTIVE_SESSION,val);
        PreferencesUtils.putString(context,REFRESH_TOKEN,token.getRefreshToken());
        PreferencesUtils.putLong(context,USER_ID,token.getUserId());
    }

    public void clear() {
        PreferencesUtils.putString(context,PREF_KEY_ACTIVE_SESSION,"");
        PreferencesUtils.putString(context,REFRESH_TOKEN,"");
        PreferencesUtils.putLong(context,USER_ID,0L);
    }


}
