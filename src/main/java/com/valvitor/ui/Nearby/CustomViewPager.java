/*
 * Passes touch to ViewPager while scanScroll is true. When it is false, it tracks the down point
 * itself and intercepts moves that go further sideways than up or down and beyond the touch slop.
 * On release it compares the sideways distance with three slops to decide whether to call onUi.
 */
package com.valvitor.ui.Nearby;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager whose swiping can be turned off (setScanScroll(false)); pages then change only from
 * code. While swiping is off, a swipe toward the next page is reported to the OnUiListener, so
 * the screen holding this pager can move on instead.
 */
public class CustomViewPager extends ViewPager {

	private boolean scanScroll = true;
	private NearByTopicView.OnUiListener onUiListener;
	private float downX, downY;
	/**
	 * The system's scaled touch slop in pixels, the least movement that counts as a drag.
	 */
	private int touchSlop;

	public CustomViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	public void setOnUiListener(NearByTopicView.OnUiListener listener) {
		this.onUiListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scanScroll) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			// Takes over a clear horizontal swipe, so the page below does not act on it.
			return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scanScroll) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A finger moving left, toward the next page, by more than three slops fires onUi;
			// with a slop of 16 px that means more than 48 px. Swipes to the right or shorter ones
			// do nothing.
			if (downX - ev.getX() > touchSlop * 3 && onUiListener != null) {
				onUiListener.onUi();
			}
			break;
		}
		// Returns true even while swiping is off, so this view keeps the whole gesture and
		// receives its ACTION_UP.
		return true;
	}
}
