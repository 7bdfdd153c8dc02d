/*
 * Turns a URI into a file name: the MD5 of the text after the last separator, as 32 lowercase hex
 * digits plus ".wj".
 */
package com.valvitor.api.cache.base.disk;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlToKeyGenerator {
	private static final String HASH_ALGORITHM_MD5 = "MD5";

	public String generate(String uri) {
		String key = "";
		MessageDigest mDigest;
		try {
			mDigest = MessageDigest.getInstance(HASH_ALGORITHM_MD5);
		} catch (NoSuchAlgorithmException e) {
			return key;
		}
		int start = uri.lastIndexOf(File.separator);
		String uriSub = uri.substring(start + 1);
		// A URI ending in the separator leaves an empty tail, which is hashed as "a".
		if (uriSub.length() <= 0) {
			uriSub = "a";
		}
		mDigest.update(uriSub.getBytes());
		byte[] value = mDigest.digest();
		StringBuilder hex = new StringBuilder();
		for (byte b : value) {
			// Masking each nibble keeps a negative byte such as 0xF3 as "f" then "3".
			hex.append(Integer.toHexString((b >> 4) & 0x0F));
			hex.append(Integer.toHexString(0x0F & b));
        }
		key = hex.toString() + ".wj";
		return key;
	}
}
