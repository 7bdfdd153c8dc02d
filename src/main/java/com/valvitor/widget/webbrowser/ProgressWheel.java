/*
 * Draws a circular progress indicator sized to the largest square inside the padding. setProgress
 * clamps the value to 0..360 and redraws; onDraw paints the full rim, then the progress arc from
 * the top running clockwise, and the value as a rounded percentage centred in the circle.
 */
package com.valvitor.widget.webbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvitor.utils.UIHelper;

/**
 * Round progress wheel: a grey rim with a bar over it whose arc is the progress in degrees (0 to
 * 360), and the percentage in the middle.
 */
public class ProgressWheel extends View {

	private int progress = 0;

	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		int barWidth = UIHelper.dipToPx(context, 3);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(0xFFDDDDDD);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(0xFFFF4C48);
		textPaint.setColor(0xFF666666);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(UIHelper.dipToPx(context, 11));
	}

	/** Sets the arc in degrees, 0 to 360. */
	public void setProgress(int degrees) {
		// Clamps, so 400 becomes 360 and -5 becomes 0; incrementProgress therefore stops at 360.
		progress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	/** Moves the arc on by one degree. */
	public void incrementProgress() {
		setProgress(progress + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke keeps the stroke inside the square.
		float half = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		bounds.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// -90 starts the arc at the top; a positive sweep runs clockwise.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
		// Degrees to percent: 90 gives round(25.0) = 25%, 1 gives round(0.28) = 0%.
		String text = Math.round(progress * 100f / 360) + "%";
		// Moving the baseline by half of ascent plus descent centres the text vertically.
		canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
