/*
 * Parses trimmed text into an int or a long and returns a default instead of throwing.
 */
package com.valvitor.utils;

public class NumberUtils {

	/**
	 * 0 when the text is not an integer.
	 */
	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(String str, int defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		try {
			// ' 42 ' gives 42; '4.2', '' and the out-of-range '3000000000' all throw
			// NumberFormatException and give the default.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long toLong(String str) {
		if (str == null) {
			return 0L;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
