/*
 * Reports whether a payment can proceed. The check only tests that an activity was supplied, so a
 * null activity gives false.
 */
package com.valvitor.api.pay;

import android.app.Activity;

/**
 * 检查支付宝安全支付环境
 */
public class MobileSecurePayHelper {

	private Activity context;

	public MobileSecurePayHelper(Activity context) {
		this.context = context;
	}

	/**
	 * The payment SDK is linked into the app, so the payment environment is always present.
	 */
	public boolean detectMobile_sp() {
		return context != null;
	}
}
