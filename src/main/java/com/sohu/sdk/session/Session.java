/*
 * A value pairing an auth token with an id and a session type string, compared on all three
 * fields. Type "1" marks an app session and "2" a user session, and isUserSession tests for "2".
 */
package com.sohu.sdk.session;

import com.google.gson.annotations.SerializedName;
import com.sohu.sdk.oauth.AuthToken;

public class Session<T extends AuthToken> {

	public static String APP_SESSION = "1";
	public static String USER_SESSION = "2";

	/** auth_token. */
	@SerializedName("auth_token")
	private final T authToken;

	/** session identifier. */
	@SerializedName("id")
	private final String id;

    /** session type. 1/2*/
    private final String sessionType;

	/**
	 * @param authToken
	 *            auth token associated with this session.
	 * @param id
	 *            session identifier.
	 * @param sessionType
	 *            session type.
	 */
	public Session(T authToken, String id, String sessionType) {
		this.authToken = authToken;
		this.id = id;
		this.sessionType = sessionType;
	}

    public String getSessionType() {
        return sessionType;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		//noinspection SimplifiableIfStatement
		if (o == null || getClass() != o.getClass()) return false;

		Session<?> session = (Session<?>) o;

		// All three fields must be non-null for equals and hashCode to work, since both call
		// methods on them.
		if (!authToken.equals(session.authToken)) return false;
		if (!id.equals(session.id)) return false;

		return sessionType.equals(session.sessionType);
	}

	public boolean isUserSession() {
		// The constant is on the left, so a null session type yields false instead of throwing.
		return USER_SESSION.equals(getSessionType());
	}

	@Override
	public int hashCode() {
		int result = authToken.hashCode();
		// Uses the 31-multiplier combination of the same three fields that equals compares, so
		// equal sessions get equal hashes.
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
