// Stand-in for the old Weibo auth SDK's WeiboException.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
