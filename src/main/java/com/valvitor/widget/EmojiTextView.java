/*
 * Renders text through the shared FaceManager: setEmojiText passes the raw string, the view
 * context and the current line height, and shows the spanned result with its images aligned to the
 * line bottom.
 */
package com.valvitor.widget;

import android.content.Context;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvitor.widget.emoInput.FaceManager;

/**
 * TextView that shows emoji characters and face tags ("[微笑]") of its text as images, one line
 * high.
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEmojiText(String text) {
		// A null string clears the view instead of reaching the parser.
		if (text == null) {
			setText("");
			return;
		}
		setText(FaceManager.getInstance().parseText(getContext(), text, getLineHeight(), ImageSpan.ALIGN_BOTTOM));
	}
}
