package com.sohu.cybbs.android.user;

import com.sohu.cybbs.android.Cybbs;
import com.sohu.cybbs.android.bean.Account;

/**
 * The signed-in forum user: the account that Cybbs holds (set through AccountAPI).
 */
public class UserIdentity {

	/** The user's id; null when no account is held or it was given by token only. */
	public static String getSid() {
		Account account = Cybbs.getInstance().getAccount();
		return null == account ? null : account.getUserId();
	}

	/** The access token of the account held for that user; null when there is none. */
	public static String getAccessToken(String sid) {
		Account account = Cybbs.getInstance().getAccount();
		return null == account ? null : account.getAccessToken();
	}
}
