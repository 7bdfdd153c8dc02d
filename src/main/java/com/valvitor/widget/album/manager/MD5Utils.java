/*
 * Hashes a string to a hex name, and falls back to the decimal hashCode when hashing fails.
 */
package com.valvitor.widget.album.manager;

import java.security.MessageDigest;

public class MD5Utils {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes; used as a file name for compressed copies.
	 */
	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking drops the sign extension, so byte -1 becomes the two digits ff.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
