/*
 * Fills in the shared Account held by Cybbs from caller-supplied profile fields, creating the
 * Account on first use; a null argument leaves the matching existing value untouched.
 */
package com.sohu.cybbs.android.api;

import com.sohu.cybbs.android.Cybbs;
import com.sohu.cybbs.android.bean.Account;

public class AccountAPI {

	static Cybbs cybbs = Cybbs.getInstance();
	/**
	 * Captured once when the class loads; each setAccount call below updates this reference and
	 * then stores it back on Cybbs.
	 */
	static Account account = cybbs.getAccount();
	public static void setAccountByToken(String accessToken,String nick,String imgUrl,String profileUrl){
		setAccount(accessToken, null, nick, imgUrl, profileUrl);
	}
	public static void setAccountByUserId(String userId,String nick,String imgUrl,String profileUrl){
		setAccount(null, userId, nick, imgUrl, profileUrl);
	}

	public static void setAccount(String nick,String imgUrl,String profileUrl){
		setAccount(null, null, nick, imgUrl, profileUrl);
	}
	private static void setAccount(String accessToken,String userId,String nick,String imgUrl,String profileUrl){
		
		if(null == account){
			account = new Account();
		}
		// At most one identity field is written per call, and a non-null token takes precedence
		// over a user id.
		if(null != accessToken){
			account.setAccessToken(accessToken);
		}else if(null != userId){
			account.setUserId(userId);
		}
		if(null != nick){
			account.setNick(nick);
		}
		if(null != imgUrl){
			account.setImgUrl(imgUrl);
		}
		if(null != profileUrl){
			account.setProfileUrl(profileUrl);
		}
		cybbs.setAccount(account);
	}
}
