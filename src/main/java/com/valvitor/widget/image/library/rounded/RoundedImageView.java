/*
 * Clips the image drawn by NetImageView to a rounded rectangle with a corner radius of 5 dp. The
 * clip path is rebuilt whenever the view is resized and applied around every draw.
 */
package com.valvitor.widget.image.library.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

/**
 * NetImageView drawn inside a rectangle with rounded corners (5dp).
 */
public class RoundedImageView extends NetImageView {

	private Path clip = new Path();
	private float cornerRadius;

	public RoundedImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		cornerRadius = UIHelper.dipToPx(context, 5);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The path spans only the padded content area, so anything in the padding falls outside
		// the clip.
		clip.reset();
		clip.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom()),
				cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring around the clip keeps it from affecting anything drawn on this
		// canvas after this view.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
