// Stand-in for the old Weibo auth SDK's SsoHandler. There is no Weibo app to sign in with: authorize
// answers on the main looper with the stand-in account (uid, userName) and a token for it.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private final Activity activity;
	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	/**
	 * Opens no Weibo app or web page and ignores packageName; the answer is posted at once, and
	 * authorizeCallBack is empty.
	 */
	public void authorize(final WeiboAuthListener listener, String packageName) {
		final Bundle values = new Bundle();
		String uid = Weibo.getStandInUid();
		values.putString("uid", uid);
		values.putString("userName", Weibo.getStandInName());
		values.putString("access_token", "wb." + weibo.appKey + "." + uid);
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
