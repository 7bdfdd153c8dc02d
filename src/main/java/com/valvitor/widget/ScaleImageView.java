/*
 * Overrides measurement so the view keeps the width it is given, derives its height from the
 * drawable's aspect ratio and stretches the picture to fill it.
 */
package com.valvitor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as wide as it is given, and as high as its picture's aspect ratio asks.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Without a usable drawable or a width limit there is no ratio to apply, so normal
		// ImageView measuring is kept.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		// The height spec is ignored; for example, width 600 with no padding and a 400x300 picture
		// gives 600*300/400 = 450.
		int height = inner * d.getIntrinsicHeight() / d.getIntrinsicWidth() + getPaddingTop() + getPaddingBottom();
		// The box already matches the picture's ratio, so FIT_XY does not distort it.
		setScaleType(ScaleType.FIT_XY);
		setMeasuredDimension(width, height);
	}
}
