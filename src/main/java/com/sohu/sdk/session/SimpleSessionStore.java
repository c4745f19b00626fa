/*
 * Persists a session through PreferencesUtils as three entries: a semicolon-joined string of token
 * fields plus the session type, the refresh token, and the user id. save writes all three, and
 * restore rebuilds an OAuth2Token and Session from them. clear blanks the entries, after which
 * restore returns null.
 */
package com.sohu.sdk.session;

import android.content.Context;

import com.sohu.sdk.oauth.OAuth2Token;

/**
 * 用于维护保持到本地的SharedPreference.
 */
public class SimpleSessionStore<T extends Session> {

	/**
	 * Preferences store key for active session's info.
	 */
	private static final String PREF_KEY_ACTIVE_SESSION = "active_session";
	private static final String USER_ID = "id";
	private static final String REFRESH_TOKEN = "token";
	Context context;

	public SimpleSessionStore(Context context) {
		this.context = context;
	}

	public T restore() {
		T activeSession = null;

		String sessionInfo = PreferencesUtils.getString(context, PREF_KEY_ACTIVE_SESSION);

		String refreshToken = PreferencesUtils.getString(context, REFRESH_TOKEN);
		long userId = PreferencesUtils.getLong(context, USER_ID, 0);

		if (sessionInfo == null || sessionInfo.length() == 0) {
			return null;
		}

		// Expects six fields in save's order: createAt, token type, access token, expiresIn, scope
		// and session type. Fewer than six yields null, and a non-numeric first or fourth field
		// makes Long.parseLong throw.
		String[] parts = sessionInfo.split(";");
		if (parts.length >= 6) {
			OAuth2Token auth2Token = new OAuth2Token(Long.parseLong(parts[0]), parts[1], parts[2], Long.parseLong(parts[3]), refreshToken, parts[4], userId);
			// The session id is set to the access token. The unchecked cast relies on T being
			// Session<OAuth2Token>.
			activeSession = (T) new Session<OAuth2Token>(auth2Token, auth2Token.getAccessToken(), parts[5]);
		}
		return activeSession;
	}

	public void save(T session) {
		// Only sessions whose token is an OAuth2Token can be saved; any other token type throws
		// ClassCastException here.
		OAuth2Token auth2Token = (OAuth2Token) session.getAuthToken();
		String sessionInfo = String.format("%d;%s;%s;%d;%s;%s", auth2Token.getCreateAt(), auth2Token.getTokenType(), auth2Token.getAccessToken(), auth2Token.getExpiresIn(), auth2Token.getScope(), session.getSessionType());

		PreferencesUtils.putString(context, PREF_KEY_ACTIVE_SESSION, sessionInfo);
		PreferencesUtils.putString(context, REFRESH_TOKEN, auth2Token.getRefreshToken());
		PreferencesUtils.putLong(context, USER_ID, auth2Token.getUserId());
	}
	
	public void clear() {

		PreferencesUtils.putString(context, PREF_KEY_ACTIVE_SESSION, "");
		PreferencesUtils.putString(context, REFRESH_TOKEN, "");
		PreferencesUtils.putLong(context, USER_ID, 0);
	}
}
