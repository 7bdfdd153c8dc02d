/*
 * Keeps two rectangles in view coordinates: imageRect, where the sampled bitmap is fitted and
 * centred, and cropRect, the frame. layoutImage recomputes imageRect, and it builds a new centred
 * frame when cropInitialised is false. Loading a file, changing the ratio settings or resizing the
 * view clears that flag first. Touches move or resize cropRect inside imageRect, and
 * getCroppedImage maps it back to bitmap pixels with the single fit scale.
 */
package com.valvitor.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a movable crop frame on top. Drag inside the frame to
 * move it, drag a corner to resize it (keeping the aspect ratio when fixed). getCroppedImage cuts
 * the framed part out of the loaded bitmap.
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	/** Where the bitmap is drawn, and the frame, both in view coordinates. */
	private RectF imageRect = new RectF();
	private RectF cropRect = new RectF();
	/**
	 * False means the next layoutImage replaces the frame, so a frame the user adjusted survives
	 * only while this stays true.
	 */
	private boolean cropInitialised = false;

	private boolean fixedAspectRatio = false;
	private int aspectRatioX = 1;
	/**
	 * The ratio is width over height, and it is used only when fixedAspectRatio is set.
	 */
	private int aspectRatioY = 1;

	private Paint borderPaint, dimPaint, handlePaint;
	/**
	 * handleRadius is half the side of a corner's touch square, and the drawn dot is a quarter of
	 * it. minSize is the smallest side a corner drag leaves.
	 */
	private float handleRadius, minSize;

	private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;
	private int touchMode = NONE;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		dimPaint = new Paint();
		dimPaint.setColor(0xAA000000);
		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(Color.WHITE);
		handleRadius = 24 * density;
		minSize = 40 * density;
	}

	/**
	 * Decodes the file, sampled down to about the screen size.
	 */
	public void setImageFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the size, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		// Doubles the sample while the halved size still reaches the screen's longer side:
		// 4000x3000 with a 1920 side gives sample 2 and a 2000x1500 bitmap. An unreadable file
		// leaves sample 1 and a null bitmap.
		while (opts.outWidth / (sample * 2) >= max || opts.outHeight / (sample * 2) >= max) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		bitmap = BitmapFactory.decodeFile(path, opts);
		cropInitialised = false;
		layoutImage();
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		cropInitialised = false;
		layoutImage();
		invalidate();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		if (fixedAspectRatio) {
			cropInitialised = false;
			layoutImage();
			invalidate();
		}
	}

	/**
	 * The framed part at the bitmap's resolution, or null when no picture is loaded.
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null || imageRect.width() <= 0) {
			return null;
		}
		// One factor serves both axes because the fit is uniform: a bitmap 2000 wide shown 1000
		// wide gives s = 2, so a frame 100 px right of the picture's left starts at x = 200.
		float s = bitmap.getWidth() / imageRect.width();
		int x = Math.max(0, (int) ((cropRect.left - imageRect.left) * s));
		int y = Math.max(0, (int) ((cropRect.top - imageRect.top) * s));
		// Clamped to the bitmap so that rounding never asks createBitmap for pixels past its edge.
		int w = Math.min(bitmap.getWidth() - x, (int) (cropRect.width() * s));
		int h = Math.min(bitmap.getHeight() - y, (int) (cropRect.height() * s));
		if (w <= 0 || h <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cropInitialised = false;
		layoutImage();
	}

	private void layoutImage() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller of the two ratios fits the whole bitmap inside the view.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		if (!cropInitialised) {
			// 80% of the picture, or the largest frame of the ratio inside that
			float cw = w * 0.8f, ch = h * 0.8f;
			// Example: a picture shown at 1000x500 gives 800x400; with a 1:1 ratio, 800/400 > 1,
			// so the width shrinks to 400 for a 400x400 frame.
			if (fixedAspectRatio) {
				float ratio = (float) aspectRatioX / aspectRatioY;
				if (cw / ch > ratio) {
					cw = ch * ratio;
				} else {
					ch = cw / ratio;
				}
			}
			cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
					imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
			cropInitialised = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// Four bands above, below, left and right of the frame dim everything outside it without
		// overlapping.
		canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, borderPaint);
		float r = handleRadius / 4;
		canvas.drawCircle(cropRect.left, cropRect.top, r, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.top, r, handlePaint);
		canvas.drawCircle(cropRect.left, cropRect.bottom, r, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.bottom, r, handlePaint);
	}

	private boolean near(float x, float y, float px, float py) {
		return Math.abs(x - px) <= handleRadius && Math.abs(y - py) <= handleRadius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Corners are tested before the interior, so a press near a corner resizes the frame
			// rather than moving it.
			if (near(x, y, cropRect.left, cropRect.top)) {
				touchMode = TOP_LEFT;
			} else if (near(x, y, cropRect.right, cropRect.top)) {
				touchMode = TOP_RIGHT;
			} else if (near(x, y, cropRect.left, cropRect.bottom)) {
				touchMode = BOTTOM_LEFT;
			} else if (near(x, y, cropRect.right, cropRect.bottom)) {
				touchMode = BOTTOM_RIGHT;
			} else if (cropRect.contains(x, y)) {
				touchMode = MOVE;
			} else {
				touchMode = NONE;
			}
			lastX = x;
			lastY = y;
			// Because a press outside the frame is not claimed, no further events of that gesture
			// arrive here.
			return touchMode != NONE;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MOVE) {
				// Clamping the step keeps the whole frame inside the picture: with the frame's
				// left 10 px from the picture's left, a step of -30 moves only -10.
				float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
				float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
				cropRect.offset(dx, dy);
			} else if (touchMode != NONE) {
				resizeCorner(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			return true;
		}
		return false;
	}

	/**
	 * Moves the dragged corner to (x, y) with the opposite corner fixed.
	 */
	private void resizeCorner(float x, float y) {
		// The corner opposite the dragged one is the anchor. The distance is taken with abs, so
		// dragging past the anchor mirrors it and the frame never flips to the other side.
		boolean left = touchMode == TOP_LEFT || touchMode == BOTTOM_LEFT;
		boolean top = touchMode == TOP_LEFT || touchMode == TOP_RIGHT;
		float ax = left ? cropRect.right : cropRect.left;
		float ay = top ? cropRect.bottom : cropRect.top;
		float maxW = left ? ax - imageRect.left : imageRect.right - ax;
		float maxH = top ? ay - imageRect.top : imageRect.bottom - ay;
		// Each side stays between minSize and the room left between the anchor and the picture's
		// edge.
		float w = Math.max(minSize, Math.min(maxW, Math.abs(x - ax)));
		float h = Math.max(minSize, Math.min(maxH, Math.abs(y - ay)));
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			// Width leads; if the matching height does not fit, height is capped and width
			// shrinks. At 16:9, w 320 wants h 180, and maxH 150 gives h 150 and w about 267.
			h = w / ratio;
			if (h > maxH) {
				h = maxH;
				w = h * ratio;
			}
		}
		cropRect.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
	}
}
