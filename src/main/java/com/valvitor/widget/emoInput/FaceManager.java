/*
 * A lazily created singleton that owns one ExpressionParser and one EmojiCodeParser and delegates
 * tag lookup and text parsing to them. parseText wraps the text in a SpannableString, and both
 * parsers add image spans to that same object, emoji codes first and bracket tags second.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.List;

/**
 * 表情管理中心类，用常规（面板上显示的表情）和扩展表情
 * 
 */
public class FaceManager {
	private static FaceManager faceManager;

	// 对表情进行字符串解析
	private ExpressionParser expressCode = null;
	// 对Emoji字符串解析
	private EmojiCodeParser emojiCode = null;

	private FaceManager() {
		expressCode = new ExpressionParser();
		emojiCode = new EmojiCodeParser();
	}

	public static FaceManager getInstance() {
		if (faceManager == null) {
			faceManager = new FaceManager();
		}
		return faceManager;
	}

	public int tagToResId(String code) {
		return expressCode.tagToResId(code);
	}

	public List<String> getTags() {
		return expressCode.getTags();
	}

	public Spannable parseText(Context context, String text, int faceWidth) {
		// Defaults to baseline alignment for the spans.
		return parseText(context, text, faceWidth, ImageSpan.ALIGN_BASELINE);
	}

	public Spannable parseText(Context context, String text, int faceWidth,
			int verticalAlignment) {
		// The same Spannable goes to both parsers, so spans from both end up in one result.
		Spannable sp = new SpannableString(text);
		// 调用解析Emoji表情的类解析文本的Emoji表情
		emojiCode.parseText(context, sp, text, faceWidth, verticalAlignment);
		// 调用解析表情的类解析文本的表情
		expressCode.parseText(context, sp, text, faceWidth, verticalAlignment);
		return sp;
	}

}
