/*
 * Pairs the user returned by a sign-in call with its confirmation status.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class WJSignInUserInfo {
	public WJUserInfo getUserInfo() {
		return userInfo;
	}

	public int getSignInConfirmStatus() {
		return signInConfirmStatus;
	}

	private WJUserInfo userInfo;
	private int signInConfirmStatus;

	/**
	 * A missing or null "user" leaves userInfo null, so callers must check getUserInfo. A missing
	 * status stays 0.
	 */
	public WJSignInUserInfo(JSONObject obj) throws JSONException {
		if (!obj.isNull("user")) {
			userInfo = new WJUserInfo(obj.getJSONObject("user"));
		}
		if (!obj.isNull("signInConfirmStatus")) {
			signInConfirmStatus = obj.getInt("signInConfirmStatus");
		}
	}
}
