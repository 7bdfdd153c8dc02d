/*
 * Builds SpannableStrings by laying ForegroundColorSpan and RelativeSizeSpan over index ranges;
 * the count helpers compose their text and hand the count's range to the single-range
 * formatSpannable.
 */
package com.valvitor.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.valvitor.R;

/**
 * Text with coloured / enlarged parts for counters and titles.
 */
public class SpannableUtils {

	/**
	 * Colours and resizes text[start, end). A color of 0 leaves the colour, a size of 0 the size.
	 */
	public static CharSequence formatSpannable(String text, int start, int end, int color, float size) {
		SpannableString ss = new SpannableString(text);
		if (color != 0) {
			ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A size that is not above 0 adds no size span; RelativeSizeSpan scales the text, so 1.2
		// means 20 percent larger.
		if (size > 0) {
			ss.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Several ranges at once: range i is starts[i]..ends[i]. colors and sizes give one value per
	 * range, and the last value given serves the ranges beyond it; either may be null.
	 */
	public static CharSequence formatSpannable(String text, int[] starts, int[] ends, int[] colors, float[] sizes) {
		SpannableString ss = new SpannableString(text);
		// ends must have at least as many entries as starts. Example: three ranges with colors
		// {red} and sizes {1.5, 1.2} colour all three red, size range 0 by 1.5 and size ranges 1
		// and 2 by 1.2.
		for (int i = 0; i < starts.length; i++) {
			if (colors != null && colors.length > 0) {
				int color = colors[Math.min(i, colors.length - 1)];
				ss.setSpan(new ForegroundColorSpan(color), starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (sizes != null && sizes.length > 0) {
				float size = sizes[Math.min(i, sizes.length - 1)];
				ss.setSpan(new RelativeSizeSpan(size), starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/**
	 * "count\nlabel" with the count highlighted.
	 */
	public static CharSequence getLikeNumSpannable(Context context, int count, int labelRes) {
		return getLikeNumSpannable(context, count, labelRes, 1.2f);
	}

	public static CharSequence getLikeNumSpannable(Context context, int count, int labelRes, float size) {
		String num = String.valueOf(count);
		String text = num + "\n" + context.getResources().getString(labelRes);
		// Count 35 gives "35\nlabel", with the range [0, 2) coloured and enlarged.
		return formatSpannable(text, 0, num.length(), context.getResources().getColor(R.color.color_ffc529), size);
	}

	/**
	 * "title count" with the count in a lighter grey.
	 */
	public static CharSequence getSpaceTitleSpannable(Context context, int titleRes, int count) {
		String title = context.getResources().getString(titleRes);
		String text = title + " " + count;
		// Title "Photos" and count 12 give "Photos 12"; the range starts after the space, so it is
		// [7, 9), and size 0 leaves the size alone.
		return formatSpannable(text, title.length() + 1, text.length(),
				context.getResources().getColor(R.color.color_999999), 0f);
	}
}
