package com.sohu.sdk.oauth;

/**
 * Base of every token a Session holds: when it was created (seconds) and whether it has expired.
 */
public abstract class AuthToken implements AuthHeaders {

    protected long createdAt;

    public AuthToken() {
    }

    public abstract boolean isExpired();
}
