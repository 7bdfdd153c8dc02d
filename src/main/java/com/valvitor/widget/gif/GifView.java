/*
 * Draws one bitmap at a time, scaled to fit inside the padding and centred. The bitmap is the
 * current frame of the GifDecoder given to setGifDecoder, or the default image while there is no
 * decoder or the frame has no usable bitmap. loadGif clears the decoder and hands gifUrl and this
 * view to GifManager. playFrame adds up elapsed time and moves currentFrame on once the current
 * frame's delay is reached, redrawing only then. With autoSize on, onMeasure takes its size from
 * the current bitmap, so a new decoder also asks for a new layout.
 */
package com.valvitor.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the frames of a GifDecoder, fitted and centred. GifManager sets the decoder and advances
 * the frames through playFrame; until a decoder arrives the default image is drawn.
 */
public class GifView extends View {

	protected String gifUrl;

	/**
	 * Replaced as a whole by setGifDecoder; currentFrame and frameElapsed always refer to it and
	 * are reset together with it.
	 */
	private GifDecoder gifDecoder;
	private Bitmap defaultImage;
	private boolean autoSize = false;
	private String extendTag = "";

	private int currentFrame = 0;
	/**
	 * Time gathered towards the current frame's delay, in the same units playFrame receives.
	 */
	private int frameElapsed = 0;
	private Rect dst = new Rect();

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads gifUrl through GifManager.
	 */
	public void loadGif() {
		// Dropping the old decoder first makes the default image show while the new file loads;
		// nothing is requested for a null or empty URL.
		setGifDecoder(null);
		if (gifUrl != null && gifUrl.length() > 0) {
			GifManager.shareInstance().loadGifFile(gifUrl, this);
		}
	}

	public void setGifDecoder(GifDecoder decoder) {
		gifDecoder = decoder;
		currentFrame = 0;
		frameElapsed = 0;
		if (autoSize) {
			requestLayout();
		}
		invalidate();
	}

	/**
	 * Advances the animation by elapsed milliseconds.
	 */
	public void playFrame(int elapsed) {
		// No decoder, a single frame or a hidden view never advances, so a still image causes no
		// repeated redraws.
		if (gifDecoder == null || gifDecoder.getFrameCount() <= 1 || getVisibility() != VISIBLE) {
			return;
		}
		frameElapsed += elapsed;
		GifFrame frame = gifDecoder.getFrame(currentFrame);
		if (frame != null && frameElapsed >= frame.delay) {
			// Time past the delay is dropped, not carried over. With delay 100 and ticks of 30,
			// the frame changes at 120, so each frame lasts a little longer than its delay.
			frameElapsed = 0;
			// Wraps to frame 0 after the last frame, so the animation loops without end.
			currentFrame = (currentFrame + 1) % gifDecoder.getFrameCount();
			invalidate();
		}
	}

	public String getExtendTag() {
		return extendTag;
	}

	public void setExtendTag(String extendTag) {
		this.extendTag = extendTag;
	}

	/**
	 * When true the view takes the size of the image (within what its parent allows).
	 */
	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
		requestLayout();
	}

	public void setDefaultImage(Bitmap defaultImage) {
		this.defaultImage = defaultImage;
		invalidate();
	}

	private Bitmap getCurrentBitmap() {
		if (gifDecoder != null) {
			GifFrame frame = gifDecoder.getFrame(currentFrame);
			if (frame != null && frame.image != null && !frame.image.isRecycled()) {
				return frame.image;
			}
		}
		return defaultImage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap bm = getCurrentBitmap();
		if (autoSize && bm != null) {
			// face GIFs are drawn for xhdpi (density 2)
			float density = getResources().getDisplayMetrics().density;
			// Example: a 100x80 bitmap on a density 3 screen gives 150x120 plus padding;
			// resolveSize then keeps it within what the parent's spec allows.
			int w = (int) (bm.getWidth() * density / 2) + getPaddingLeft() + getPaddingRight();
			int h = (int) (bm.getHeight() * density / 2) + getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bm = getCurrentBitmap();
		if (bm == null || bm.isRecycled()) {
			return;
		}
		int aw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ah = getHeight() - getPaddingTop() - getPaddingBottom();
		if (aw <= 0 || ah <= 0) {
			return;
		}
		// The smaller ratio keeps the whole bitmap visible. Space 300x200 and a 100x100 bitmap
		// give scale 2 and a 200x200 rectangle, placed 50 px in from the left padding and flush
		// with the top padding.
		float scale = Math.min((float) aw / bm.getWidth(), (float) ah / bm.getHeight());
		int dw = (int) (bm.getWidth() * scale);
		int dh = (int) (bm.getHeight() * scale);
		int left = getPaddingLeft() + (aw - dw) / 2;
		int top = getPaddingTop() + (ah - dh) / 2;
		dst.set(left, top, left + dw, top + dh);
		canvas.drawBitmap(bm, null, dst, null);
	}
}
