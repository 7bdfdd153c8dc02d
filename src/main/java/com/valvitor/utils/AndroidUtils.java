/*
 * Returns device facts for requests: the model and OS release come straight from Build, and the
 * device id is worked out on first use and then kept in a static field, with LocalStore's UUID as
 * the fallback when telephony yields nothing.
 */
package com.valvitor.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.WJApplication;

/**
 * Device facts sent with login, registration and phone-code requests.
 */
public class AndroidUtils {
	private static Logger logger = new Logger("AndroidUtils");
	private static String deviceId;

	/**
	 * The telephony device id, or, where the system gives none (no phone, no permission), the
	 * random UUID kept in LocalStore. Worked out once and kept for the process.
	 */
	public static String getDeviceId() {
		// The field is null only until the first call; after that the kept value is returned, even
		// if permissions change later in the process.
		if (deviceId == null) {
			String id = null;
			try {
				TelephonyManager tm = (TelephonyManager) WJApplication.getAppContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				// A missing service or a refused permission throws here, and the catch below sends
				// both cases to the UUID fallback.
				id = tm.getDeviceId();
			} catch (Exception e) {
				logger.w(e);
			}
			if (StringUtils.isEmpty(id)) {
				id = LocalStore.shareInstance().getDeviceUUID();
			}
			deviceId = id;
		}
		return deviceId;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}
}
