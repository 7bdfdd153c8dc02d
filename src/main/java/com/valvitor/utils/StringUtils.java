/*
 * Null-tolerant text checks built on two precompiled patterns.
 */
package com.valvitor.utils;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(CharSequence str) {
		// Whitespace is not trimmed, so " " counts as not empty.
		return str == null || str.length() == 0;
	}

	public static boolean validEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * True when the text is one or more digits and nothing else.
	 */
	public static boolean validNumber(String str) {
		// "" fails, "007" passes and "-1" fails, because a sign is not a digit.
		return str != null && NUMBER.matcher(str).matches();
	}
}
