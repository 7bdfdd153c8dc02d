// Stand-in for the old Weibo auth SDK's Weibo: holds the app key, redirect URL and scope. The
// account handed back by a sign-in is the stand-in user, which a test may choose.
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;
	private static String standInUid = "2000001";
	private static String standInName = "weibo_user";

	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	private Weibo(String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo(appKey, redirectUrl, scope);
		}
		return instance;
	}

	/** For tests: the Weibo account the next sign-in hands back. */
	public static void setStandInUser(String uid, String userName) {
		standInUid = uid;
		standInName = userName;
	}

	public static String getStandInUid() {
		return standInUid;
	}

	public static String getStandInName() {
		return standInName;
	}
}
