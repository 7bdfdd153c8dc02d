// Stand-in for WeChat's OAuth web endpoints (sns/oauth2/access_token and sns/userinfo), which the
// app must not reach: a sign-in code is exchanged here for the stand-in account's identity.
// A test may choose the account with setStandInUser.
package com.tencent.mm.sdk.openapi;

import java.util.HashMap;
import java.util.Map;

public class WXOAuthStandIn {
	private static String standInUnionid = "wxunion3000001";
	private static String standInNick = "weixin_user";
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static int seq;

	/** For tests: the WeChat account the next sign-in hands back. */
	public static synchronized void setStandInUser(String unionid, String nickname) {
		standInUnionid = unionid;
		standInNick = nickname;
	}

	static synchronized String issueCode() {
		String code = "wxcode" + (++seq);
		codes.put(code, standInUnionid + "\n" + standInNick);
		return code;
	}

	/**
	 * Exchanges a sign-in code: returns {access_token, openid, unionid, nickname}, or null for an
	 * unknown or already used code.
	 */
	public static synchronized Map<String, String> exchangeCode(String appId, String code) {
		String user = codes.remove(code);
		if (user == null) {
			return null;
		}
		String[] parts = user.split("\n", 2);
		Map<String, String> info = new HashMap<String, String>();
		info.put("unionid", parts[0]);
		info.put("openid", "o" + appId + "_" + parts[0]);
		info.put("access_token", "wxat." + code + "." + parts[0]);
		info.put("nickname", parts[1]);
		return info;
	}
}
