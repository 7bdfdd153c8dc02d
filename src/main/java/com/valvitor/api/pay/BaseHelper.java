/*
 * Two static helpers for the payment flow. One builds, configures and shows a ProgressDialog and
 * returns it so the caller can dismiss it; the other writes a debug-level log line.
 */
package com.valvitor.api.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * 支付宝支付的工具方法
 */
public class BaseHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}
}
