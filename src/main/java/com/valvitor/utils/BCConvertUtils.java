/*
 * Converts the text one character at a time in a copied array, so the input string is left
 * unchanged and null stays null.
 */
package com.valvitor.utils;

/**
 * Full-width (SBC) to half-width (DBC) conversion of typed account text.
 */
public class BCConvertUtils {

	/**
	 * Full-width ASCII forms (U+FF01..U+FF5E) become their ASCII characters and the ideographic
	 * space becomes a plain space; everything else is kept.
	 */
	public static String qj2bj(String src) {
		if (src == null) {
			return null;
		}
		char[] chars = src.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				// Example: full-width 'Ａ' (U+FF21) minus 0xFEE0 gives U+0041, which is 'A'.
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}
}
