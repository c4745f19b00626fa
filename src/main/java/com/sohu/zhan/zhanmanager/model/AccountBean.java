/*
 * Holds one token response: access token, refresh token, token type, scope and expires_in. Each
 * @JSONField sits on a setter, so when fastjson parses a response it maps that snake_case key to
 * the field. For example, {"access_token":"a","expires_in":3600} fills mAccessToken with "a" and
 * mExpiresIn with 3600. Keys missing from the input leave the Strings null and mExpiresIn at 0.
 */
package com.sohu.zhan.zhanmanager.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户AccessToken实体类
 */
public class AccountBean {

	private String mAccessToken;
	/**
	 * Kept as the raw expires_in number; nothing here converts it to an absolute time.
	 */
	private long mExpiresIn;
	private String mRefreshToken;
	private String mTokenType;
	private String mScope;

	public String getmAccessToken() {
		return mAccessToken;
	}

	@JSONField(name = "access_token")
	public void setmAccessToken(String mAccessToken) {
		this.mAccessToken = mAccessToken;
	}

	public long getmExpiresIn() {
		return mExpiresIn;
	}

	@JSONField(name = "expires_in")
	public void setmExpiresIn(long mExpiresIn) {
		this.mExpiresIn = mExpiresIn;
	}

	public String getmRefreshToken() {
		return mRefreshToken;
	}

	@JSONField(name = "refresh_token")
	public void setmRefreshToken(String mRefreshToken) {
		this.mRefreshToken = mRefreshToken;
	}

	public String getmTokenType() {
		return mTokenType;
	}

	@JSONField(name = "token_type")
	public void setmTokenType(String mTokenType) {
		this.mTokenType = mTokenType;
	}

	public String getmScope() {
		return mScope;
	}

	@JSONField(name = "scope")
	public void setmScope(String mScope) {
		this.mScope = mScope;
	}

	@Override
	public String toString() {
		return "AccountBean{" +
				"mAccessToken='" + mAccessToken + '\'' +
				", mExpiresIn=" + mExpiresIn +
				", mRefreshToken='" + mRefreshToken + '\'' +
				", mTokenType='" + mTokenType + '\'' +
				", mScope='" + mScope + '\'' +
				'}';
	}
}
