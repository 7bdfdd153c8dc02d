/*
 * Runs one Alipay payment at a time on a new background thread and posts the client's result
 * string to the caller's handler under the caller's what code.
 */
package com.valvitor.api.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

/**
 * 调用支付宝支付订单; the client's result string is sent to the handler as msg.obj
 */
public class MobileSecurePayer {

	private boolean mbPaying = false;

	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, final Activity activity) {
		// A second call while a payment is running returns false and starts nothing.
		if (mbPaying) {
			return false;
		}
		mbPaying = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strRet = new AliPay(activity, callback).pay(strOrderInfo);
				BaseHelper.log("MobileSecurePayer", "pay result: " + strRet);
				// The flag is cleared before the result message is sent, so the handler may start
				// another payment at once.
				mbPaying = false;
				Message msg = callback.obtainMessage(myWhat, strRet);
				callback.sendMessage(msg);
			}
		}).start();
		return true;
	}
}
