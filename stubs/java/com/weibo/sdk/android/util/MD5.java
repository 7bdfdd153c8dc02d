// Stand-in for the old Weibo SDK's MD5 helper: lower-case hex MD5 of a string.
package com.weibo.sdk.android.util;

import java.security.MessageDigest;

public class MD5 {
	public static String hexdigest(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
