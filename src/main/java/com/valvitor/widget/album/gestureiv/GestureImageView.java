/*
 * Draws its picture through an image matrix built from a fit scale, a user zoom and a centre
 * point. Touches feed a scale detector and a gesture detector, which zoom, pan, fling or
 * double-tap zoom. Every change goes through applyMatrix, which clamps the centre before setting
 * the matrix. Animations run one at a time on a posted frame loop, and a new touch stops the
 * running one.
 */
package com.valvitor.widget.album.gestureiv;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture and then lets the user pinch or double-tap to zoom, drag and
 * fling the zoomed picture. Horizontal drags at an edge are left to the parent (a ViewPager).
 */
public class GestureImageView extends ImageView {

	/**
	 * Both limits are multiples of the fitted size, so 5 means five times the fitted picture.
	 */
	private static final float MAX_SCALE = 5f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	private final Matrix drawMatrix = new Matrix();
	/**
	 * This is the factor from the drawable's intrinsic size to the fitted size, and reset sets it.
	 */
	private float fitScale = 1f;
	/** Zoom relative to the fitted size, 1 = fitted. */
	private float scale = 1f;
	/** Centre of the picture in view coordinates. */
	private float centerX, centerY;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private GestureImageViewListener gestureImageViewListener;

	private Animation animation;
	private long lastFrameTime;

	public GestureImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplying by each event's factor builds up the pinch, and the point under the
				// fingers' focus stays in place.
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch halts any fling or zoom animation so the finger takes over;
				// returning true lets the detector see the rest of the gesture.
				stopAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (gestureImageViewListener != null) {
					gestureImageViewListener.onTouch(e.getX(), e.getY());
				}
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: any zoom returns to fitted, and a fitted picture goes to 2.5x
				// around the tap.
				startZoomAnimation(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning waits while a pinch runs, so two-finger motion is not applied twice.
				// Scroll distances are the old position minus the new one, hence the sign flip.
				if (!scaleDetector.isInProgress()) {
					moveBy(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// applyMatrix already keeps a fitted picture centred, so a fling starts only when
				// the picture is zoomed.
				if (scale > 1f) {
					FlingAnimation fling = new FlingAnimation();
					fling.setVelocityX(velocityX);
					fling.setVelocityY(velocityY);
					fling.setListener(new FlingAnimationListener() {
						@Override
						public void onMove(float deltaX, float deltaY) {
							moveBy(deltaX, deltaY);
						}

						@Override
						public void onComplete() {
						}
					});
					animationStart(fling);
				}
				return true;
			}
		});
		// Calls the superclass directly because this class's own setScaleType ignores every call.
		super.setScaleType(ScaleType.MATRIX);
	}

	/**
	 * The picture is always fitted and centred first, whatever scale type is asked for.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
	}

	public void setGestureImageViewListener(GestureImageViewListener gestureImageViewListener) {
		this.gestureImageViewListener = gestureImageViewListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	private void reset() {
		Drawable d = getDrawable();
		// Before layout the width is 0, and drawables without an intrinsic size report -1, so no
		// fit can be computed yet.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Fits the whole picture: a 1080x1920 view and a 2000x1000 picture give min(0.54, 1.92) =
		// 0.54, which shows a 1080x540 picture centred vertically.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		scale = 1f;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;
		applyMatrix();
	}

	private float scaledWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth() * fitScale * scale;
	}

	private float scaledHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight() * fitScale * scale;
	}

	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// keep the picture covering the view where it is larger, centred where it is smaller
		float sw = scaledWidth(), sh = scaledHeight();
		// Example: a view 1000 wide and a picture 2000 wide keep centerX between 0 and 1000, so
		// the left edge stays at or left of 0 and the right edge at or right of 1000.
		centerX = sw <= getWidth() ? getWidth() / 2f
				: Math.max(getWidth() - sw / 2, Math.min(sw / 2, centerX));
		centerY = sh <= getHeight() ? getHeight() / 2f
				: Math.max(getHeight() - sh / 2, Math.min(sh / 2, centerY));
		drawMatrix.reset();
		// Scaling first and translating after puts the scaled picture's top-left corner at the
		// centre minus half its size.
		drawMatrix.postScale(fitScale * scale, fitScale * scale);
		drawMatrix.postTranslate(centerX - sw / 2, centerY - sh / 2);
		setImageMatrix(drawMatrix);
	}

	private void zoomTo(float newScale, float focusX, float focusY) {
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		// The ratio comes from the clamped scale. Example: focus 100, centre 500 and ratio 2 move
		// the centre to 900, so the point under the focus stays fixed.
		float ratio = newScale / scale;
		// the point under the focus stays where it is
		centerX = focusX + (centerX - focusX) * ratio;
		centerY = focusY + (centerY - focusY) * ratio;
		scale = newScale;
		applyMatrix();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onScale(scale);
		}
	}

	private void moveBy(float dx, float dy) {
		centerX += dx;
		// The raw move can overshoot; applyMatrix clamps it, so the listener receives the clamped
		// centre.
		centerY += dy;
		applyMatrix();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onPosition(centerX, centerY);
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		float sw = scaledWidth();
		// The extra pixel absorbs float rounding. A picture that fits is never scrollable, which
		// lets the pager turn pages.
		if (sw <= getWidth() + 1) {
			return false;
		}
		// A negative direction means the left edge lies more than a pixel off-screen to the left;
		// a positive one means the right edge lies beyond the view's right edge.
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
			// The parent may not intercept during multi-touch, or while the zoomed picture can
			// still move both ways; once the picture is at an edge, a horizontal drag can go to
			// the pager.
			boolean keep = event.getPointerCount() > 1
					|| (scale > 1f && canScrollHorizontally(-1) && canScrollHorizontally(1));
			getParent().requestDisallowInterceptTouchEvent(keep);
		}
		return true;
	}

	private void startZoomAnimation(final float target, final float focusX, final float focusY) {
		final ZoomAnimationListener listener = new ZoomAnimationListener() {
			@Override
			public void onZoom(float s, float fx, float fy) {
				zoomTo(s, fx, fy);
			}

			@Override
			public void onComplete() {
			}
		};
		// Interpolates linearly from the starting scale over 200 ms; going from 1 to 2.5, the
		// frame at 100 ms asks for 1.75.
		final float from = scale;
		animationStart(new Animation() {
			private long total = 0;

			@Override
			public boolean update(GestureImageView image, long deltaTime) {
				total += deltaTime;
				float t = Math.min(1f, total / 200f);
				listener.onZoom(from + (target - from) * t, focusX, focusY);
				if (t >= 1f) {
					listener.onComplete();
					return false;
				}
				return true;
			}
		});
	}

	public void animationStart(Animation a) {
		// Replaces any running animation; lastFrameTime is reset so that the first frame's delta
		// counts only from now.
		animation = a;
		lastFrameTime = System.currentTimeMillis();
		removeCallbacks(animationRunnable);
		post(animationRunnable);
	}

	private void stopAnimation() {
		animation = null;
		removeCallbacks(animationRunnable);
	}

	private final Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			Animation a = animation;
			if (a == null) {
				return;
			}
			long now = System.currentTimeMillis();
			// The identity checks stop an animation that was replaced or stopped during update
			// from being rescheduled or from clearing its successor. Frames repeat about every 16
			// ms.
			boolean going = a.update(GestureImageView.this, now - lastFrameTime);
			lastFrameTime = now;
			if (going && animation == a) {
				postDelayed(this, 16);
			} else if (animation == a) {
				animation = null;
			}
		}
	};
}
