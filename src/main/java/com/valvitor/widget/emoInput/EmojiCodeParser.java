/*
 * Builds a lookup from emoji text to raw resource id, once and lazily, by scanning the fields of
 * R.raw through reflection, and uses it to put image spans on emoji in text. load fills codeMap
 * and codes under the class lock. getCodes and codeToResId call load first, and parseText goes
 * through codeToResId, so any entry point triggers loading. parseText is an instance method but
 * uses only the shared static tables.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.valvitor.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps Unicode emoji to the raw images named "emoji_" + the lower-case hex of the emoji's UTF-8
 * bytes (e.g. U+1F601 is emoji_f09f9881), and turns emoji in text into image spans.
 */
public class EmojiCodeParser {

	private static final String PREFIX = "emoji_";

	/** emoji text -> R.raw id, read once from the fields of R.raw */
	private static Map<String, Integer> codeMap;
	/**
	 * Emoji texts in sorted resource-name order; getCodes returns this list itself.
	 */
	private static List<String> codes;

	private static synchronized void load() {
		// codeMap is assigned before it is filled, so it also works as the loaded flag and later
		// calls return at once.
		if (codeMap != null) {
			return;
		}
		codeMap = new HashMap<String, Integer>();
		codes = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (Field f : R.raw.class.getFields()) {
			if (f.getName().startsWith(PREFIX)) {
				try {
					ids.put(f.getName(), f.getInt(null));
					names.add(f.getName());
				} catch (IllegalAccessException e) {
					// A field that cannot be read is logged and left out.
					e.printStackTrace();
				}
			}
		}
		// Sorting by name fixes the panel order, since getFields returns fields in no defined
		// order.
		Collections.sort(names);
		for (String name : names) {
			// Names whose suffix is not whole hex pairs are skipped, because hexToText returns
			// null for them.
			String code = hexToText(name.substring(PREFIX.length()));
			if (code != null) {
				codeMap.put(code, ids.get(name));
				codes.add(code);
			}
		}
	}

	private static String hexToText(String hex) {
		// An odd number of hex digits cannot form whole bytes, so it maps to no emoji.
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		try {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * All emoji that have an image, in resource-name order.
	 */
	public static List<String> getCodes() {
		load();
		return codes;
	}

	/**
	 * Raw resource of an emoji text, 0 if there is none.
	 */
	public static int codeToResId(String code) {
		load();
		Integer id = codeMap.get(code);
		return id == null ? 0 : id;
	}

	/**
	 * Sets an image span of faceWidth on every emoji of text that has an image.
	 */
	public void parseText(Context context, Spannable sp, String text, int faceWidth,
			int verticalAlignment) {
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			int len = Character.charCount(cp);
			// Characters below 0x80 are ASCII and skip the lookup. A supplementary code point
			// takes two chars, so len is 2 and the span covers both.
			int resId = cp < 0x80 ? 0 : codeToResId(text.substring(i, i + len));
			if (resId != 0) {
				try {
					Drawable drw = context.getResources().getDrawable(resId);
					// Square bounds of faceWidth on each side size every image the same, whatever
					// its own size.
					drw.setBounds(0, 0, faceWidth, faceWidth);
					sp.setSpan(new ImageSpan(drw, verticalAlignment), i, i + len,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			i += len;
		}
	}
}
