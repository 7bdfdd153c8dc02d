/*
 * Draws a picker's selection marker over a TosGallery. When getItemHeight() is positive, a
 * translucent band is drawn behind the children and two lines above them, both centred vertically.
 * Every constructor sets the paints through init().
 */
package com.valvitor.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Picker wheel: a TosGallery with the middle row marked by a light band between two lines.
 */
public class WheelView extends TosGallery {

	private Paint mBandPaint = new Paint();
	private Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBandPaint.setColor(0x20000000);
		mLinePaint.setColor(0xFFBBBBBB);
		// The line is at least one pixel wide and otherwise one density unit, so density 2.0 gives
		// a 2-pixel stroke.
		mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		if (itemHeight > 0) {
			// Centres the band vertically: a 300-pixel view with 60-pixel items gives top 120 and
			// bottom 180.
			float top = (getHeight() - itemHeight) / 2f;
			float bottom = top + itemHeight;
			// The band is drawn before super.dispatchDraw and the lines after it, so children
			// cover the band but not the lines.
			canvas.drawRect(0, top, getWidth(), bottom, mBandPaint);
			super.dispatchDraw(canvas);
			canvas.drawLine(0, top, getWidth(), top, mLinePaint);
			canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
