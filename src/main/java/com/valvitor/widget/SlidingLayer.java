/*
 * Slides every child between its normal place and a place one full layer width or height away,
 * using view property animations. opened records the last requested state. The layer is made
 * visible before it opens, and it is hidden only when a close finishes or when a close runs
 * without animation.
 */
package com.valvitor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer whose content slides in from one of its edges and back out. It starts closed (invisible).
 * The content moves inside the layer's own bounds, so it never covers the views around it.
 */
public class SlidingLayer extends FrameLayout {

	/**
	 * closedX and closedY compare against these negative side codes; any other value gives no
	 * offset on either axis.
	 */
	public static final int STICK_TO_RIGHT = -1;
	public static final int STICK_TO_LEFT = -2;
	public static final int STICK_TO_BOTTOM = -3;
	public static final int STICK_TO_TOP = -4;

	private static final int DURATION = 250;

	private int stickTo = STICK_TO_RIGHT;
	private boolean opened = false;

	public SlidingLayer(Context context) {
		super(context);
		setVisibility(INVISIBLE);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(INVISIBLE);
	}

	public void setStickTo(int stickTo) {
		this.stickTo = stickTo;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openLayer(boolean smoothAnim) {
		opened = true;
		setVisibility(VISIBLE);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Cancelling stops a running close; that close's end callback then finds opened
			// already true and leaves the layer visible.
			child.animate().cancel();
			if (smoothAnim) {
				setClosedOffset(child);
				// The animator keeps its listener between runs, so this clears the hiding listener
				// left by an earlier close.
				child.animate().translationX(0).translationY(0).setDuration(DURATION).setListener(null);
			} else {
				child.setTranslationX(0);
				child.setTranslationY(0);
			}
		}
	}

	public void closeLayer(boolean smoothAnim) {
		opened = false;
		if (!smoothAnim || getChildCount() == 0) {
			setVisibility(INVISIBLE);
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.animate().cancel();
			// Only the last child gets the listener, so the layer is hidden once, when that
			// child's slide ends, unless it was reopened in the meantime.
			boolean last = i == getChildCount() - 1;
			child.animate().translationX(closedX()).translationY(closedY()).setDuration(DURATION)
					.setListener(!last ? null : new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if (!opened) {
								setVisibility(INVISIBLE);
							}
						}
					});
		}
	}

	private void setClosedOffset(View child) {
		child.setTranslationX(closedX());
		child.setTranslationY(closedY());
	}

	/**
	 * The offset is one full layer width; for example, width 300 stuck to the left gives -300.
	 * Before layout the width is 0, so nothing moves.
	 */
	private float closedX() {
		return stickTo == STICK_TO_RIGHT ? getWidth() : stickTo == STICK_TO_LEFT ? -getWidth() : 0;
	}

	private float closedY() {
		return stickTo == STICK_TO_BOTTOM ? getHeight() : stickTo == STICK_TO_TOP ? -getHeight() : 0;
	}
}
