/*
 * Reads the app's own package info from the package manager and turns each failure, a null context
 * or an unknown package name, into a default: an empty string for the name and 0 for the code.
 */
package com.valvitor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own versionName / versionCode from the package manager.
 */
public class Version {

	public static String getVersionString(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Both getters rely on this one lookup, and a null result is the only signal they turn into
	 * their defaults.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
