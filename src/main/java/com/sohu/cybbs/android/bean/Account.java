/*
 * Holds the signed-in user's access token, id, nick, picture URL and profile URL as plain fields
 * that start null; UserIdentity reads the id and the token back through the getters.
 */
package com.sohu.cybbs.android.bean;

/**
 * The host app's signed-in user, as AccountAPI hands it to the forum.
 */
public class Account {

	private String accessToken;
	private String userId;
	private String nick;
	private String imgUrl;
	private String profileUrl;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
}
