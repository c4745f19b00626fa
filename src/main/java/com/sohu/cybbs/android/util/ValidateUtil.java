package com.sohu.cybbs.android.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's key check (a licence check): the forum server says whether an app key and its secret
 * may use the SDK. It is a network call, so it belongs off the main thread.
 */
public class ValidateUtil {

	public static final String VALIDATE_URL = System.getProperty("app.server", "http://forum.example") + "/sdk/validate";

	/** True only when the server answers {"valid": true} for the pair; false on any failure. */
	public static boolean validateSignature(String appkey, String appSecret) {
		Bundle params = new Bundle();
		params.putString("appkey", appkey);
		params.putString("app_secret", appSecret);
		String answer = NetUtil.doGet(VALIDATE_URL + NetUtil.encodeUrl(params));
		try {
			return null != answer && new JSONObject(answer).optBoolean("valid", false);
		} catch (JSONException ex) {
			return false;
		}
	}
}
