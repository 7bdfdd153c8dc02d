/*
 * Sends one SysClickRequest when NetworkUtils reports a connection; when offline the report is
 * skipped, and nothing here retries it.
 */
package com.valvitor.utils;

import android.content.Context;

import com.valvitor.api.http.request.SysClickRequest;
import com.valvitor.api.utils.NetworkUtils;

/**
 * Reports one app start (a "click") to the server, keyed by the device id.
 */
public class SysClickUtil {

	public static void load(Context context) {
		if (NetworkUtils.isNetworkConnected(context)) {
			new SysClickRequest().execute();
		}
	}
}
