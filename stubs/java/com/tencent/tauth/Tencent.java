// Stand-in for the QQ connect SDK's Tencent entry point (sign-in, user info, QZone share). There
// is no QQ app: sign-in answers on the main looper with the stand-in account (openid, token),
// user info with its nickname, and a share with success. A test may choose the account with
// setStandInUser.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private static String standInOpenid = "QQ4000001";
	private static String standInNick = "qq_user";

	private final String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String openId;
	private String accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** For tests: the QQ account the next sign-in hands back. */
	public static synchronized void setStandInUser(String openid, String nickname) {
		standInOpenid = openid;
		standInNick = nickname;
	}

	/**
	 * Shows no QQ or web sign-in and ignores activity and scope; the answer is posted to the main
	 * looper, not delivered through onActivityResult.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		openId = standInOpenid;
		accessToken = "qq." + appId + "." + openId;
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
		}
		deliver(listener, response);
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** The user-info call of the connect API: answers {ret, nickname} for the signed-in account. */
	public void requestSimpleUserInfo(IUiListener listener) {
		if (!isSessionValid()) {
			listener.onError(new UiError(-1, "not signed in", null));
			return;
		}
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("nickname", standInNick);
		} catch (JSONException e) {
		}
		deliver(listener, response);
	}

	/**
	 * Shares nothing and ignores params; it always answers ret 0, so onError and onCancel never
	 * come.
	 */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
		}
		deliver(listener, response);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void deliver(final IUiListener listener, final Object response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
