/*
 * Clips the inherited drawing to a circle centred in the padded content area. The circle path is
 * rebuilt on every size change and applied on each draw.
 */
package com.valvitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * NetImageView drawn inside the largest circle that fits its content area.
 */
public class CircleImageView extends NetImageView {

	private Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cw = w - getPaddingLeft() - getPaddingRight();
		float ch = h - getPaddingTop() - getPaddingBottom();
		clip.reset();
		// The radius is half the smaller content side, so 100x60 with no padding gives centre
		// (50,30) and radius 30.
		clip.addCircle(getPaddingLeft() + cw / 2, getPaddingTop() + ch / 2, Math.min(cw, ch) / 2, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving here and restoring to this count limits the clip to the super call only.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
