/*
 * Shows its drawable through an image matrix built from two factors. fitScale fits the whole image
 * into the view, and scale is the user's zoom from 1 to 4 on top of that. centerX and centerY hold
 * where the image centre sits, in view pixels; pinch, double tap and drag change them, and
 * applyMatrix clamps them and rebuilds the matrix. A new drawable or a new view size resets the
 * zoom through fitToView.
 */
package com.valvitor.widget.picviwer.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.valvitor.widget.NetImageView;

/**
 * Network image that is shown fitted and centred and can be zoomed (pinch, double tap) and
 * dragged. While the picture is zoomed the parent pager only gets the gesture at the edges.
 */
public class TouchImageView extends NetImageView {

	/**
	 * Counted on top of fitScale, so 4 means four times the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	private final Matrix drawMatrix = new Matrix();
	private float fitScale = 1f;
	private float scale = 1f;
	private float centerX, centerY;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to the fitted size; from 1 it doubles around the
				// tapped point.
				zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!scaleDetector.isInProgress()) {
					// dx and dy are how far the gesture scrolled, so subtracting them moves the
					// image with the finger. Drags are ignored while a pinch is running.
					centerX -= dx;
					centerY -= dy;
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	private void fitToView() {
		Drawable d = getDrawable();
		// Runs again from onSizeChanged, so an image set before layout, while the width is still
		// 0, is fitted once the size is known.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 540x540 image in a 1080x1920 view gives min(2, 3.56) = 2, so the image fills
		// the width.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		scale = 1f;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;
		applyMatrix();
	}

	private float scaledWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth() * fitScale * scale;
	}

	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float sw = scaledWidth(), sh = d.getIntrinsicHeight() * fitScale * scale;
		// An image narrower than the view is centred; a wider one is kept covering the view. At
		// width 1080 and a scaled width of 2160, centerX stays between 0 and 1080, which puts the
		// left edge between -1080 and 0.
		centerX = sw <= getWidth() ? getWidth() / 2f : Math.max(getWidth() - sw / 2, Math.min(sw / 2, centerX));
		centerY = sh <= getHeight() ? getHeight() / 2f : Math.max(getHeight() - sh / 2, Math.min(sh / 2, centerY));
		drawMatrix.reset();
		drawMatrix.postScale(fitScale * scale, fitScale * scale);
		drawMatrix.postTranslate(centerX - sw / 2, centerY - sh / 2);
		setImageMatrix(drawMatrix);
	}

	private void zoomTo(float newScale, float focusX, float focusY) {
		// Clamped before use, so scale never drops below 1 and the ratio below never divides by 0.
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		float ratio = newScale / scale;
		// Moves the centre so the focus point stays under the fingers. Zooming from 1 to 2 at
		// focus 200 with the centre at 540 moves the centre to 880, before applyMatrix clamps it.
		centerX = focusX + (centerX - focusX) * ratio;
		centerY = focusY + (centerY - focusY) * ratio;
		scale = newScale;
		applyMatrix();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		float sw = scaledWidth();
		if (sw <= getWidth() + 1) {
			return false;
		}
		// The 1 px margins stop rounding from reporting room to scroll when the image sits at an
		// edge.
		return direction < 0 ? centerX < sw / 2 - 1 : centerX > getWidth() - sw / 2 + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// Once the image reaches an edge, one of the two checks fails, so the parent pager may
			// take the swipe and turn the page.
			getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1
					|| (scale > 1f && canScrollHorizontally(-1) && canScrollHorizontally(1)));
		}
		return true;
	}
}
