// Stand-in for the old Weibo auth SDK's WeiboDialogError.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	/**
	 * Only the message is kept; the SDK constructor also takes an error code and the failing URL.
	 */
	public WeiboDialogError(String message) {
		super(message);
	}
}
