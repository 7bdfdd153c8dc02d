/*
 * Forwards every size change of the layout to one optional listener, after the normal
 * RelativeLayout handling has run.
 */
package com.valvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports its size changes, so a screen can tell when the soft keyboard opens
 * (the height drops) or closes.
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		/**
		 * Receives the new size first, then the old one, both in pixels.
		 */
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener listener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		// Only one listener is kept; a later call replaces it, and null stops the callbacks.
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.OnResize(w, h, oldw, oldh);
		}
	}
}
