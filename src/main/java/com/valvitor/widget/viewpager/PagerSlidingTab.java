/*
 * Replaces the strip's underline and bar indicator with dots: one per tab in the hide colour,
 * centred under each tab, and the lit dot drawn over them at the middle of the span the base strip
 * passes to drawIndicator, so it slides between dots as the pages scroll.
 */
package com.valvitor.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.valvitor.utils.UIHelper;

/**
 * Tab strip that marks the pages with a row of dots under the titles instead of a line: the dot
 * of the current page in the high-light colour, the others in the hide colour.
 */
public class PagerSlidingTab extends PagerSlidingTabStrip {

	private int circleHighLightColor = Color.WHITE;
	private int circleHideLightColor = Color.GRAY;
	private int radius;

	public PagerSlidingTab(Context context) {
		this(context, null);
	}

	public PagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius is 2.5 dp; underlineHeight 0 leaves no height for the line.
		radius = UIHelper.dipToPx(context, 2.5f);
		underlineHeight = 0;
	}

	public void setTextColor(String color) {
		setTextColor(Color.parseColor(color));
	}

	public void setCircleHighLightColor(String color) {
		circleHighLightColor = Color.parseColor(color);
		// Goes through setIndicatorColor so the selected title colour and a redraw follow.
		setIndicatorColor(circleHighLightColor);
	}

	public void setCircleHideLightColor(String color) {
		circleHideLightColor = Color.parseColor(color);
		invalidate();
	}

	@Override
	protected void drawUnderline(Canvas canvas) {
	}

	@Override
	protected void drawIndicator(Canvas canvas, float left, float right, int height) {
		// Dot centres sit one diameter above the bottom edge.
		float cy = height - radius * 2;
		for (int i = 0; i < tabCount; i++) {
			View tab = tabsContainer.getChildAt(i);
			paint.setColor(circleHideLightColor);
			canvas.drawCircle((tab.getLeft() + tab.getRight()) / 2f, cy, radius, paint);
		}
		// The lit dot slides with the pages.
		paint.setColor(circleHighLightColor);
		canvas.drawCircle((left + right) / 2f, cy, radius, paint);
	}
}
