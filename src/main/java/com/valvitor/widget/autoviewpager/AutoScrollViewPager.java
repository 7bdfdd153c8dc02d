/*
 * A Handler on the creating thread's looper runs one scroll task at a time. schedule is the only
 * place that posts it, and touches and detaching cancel it.
 */
package com.valvitor.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval while auto scroll is on, back to the
 * first page after the last one. A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	private int interval = 3000;
	private boolean autoScroll = false;
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With fewer than two pages nothing moves, but the task still reschedules itself.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				// Example: with 3 pages, next from the last page (index 2) is 3, which wraps to 0.
				setCurrentItem(next >= getAdapter().getCount() ? 0 : next, true);
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Milliseconds between two turns. */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	private void schedule() {
		// Removing first keeps at most one post pending, so repeated starts do not speed up the
		// turning.
		handler.removeCallbacks(scrollTask);
		if (autoScroll) {
			handler.postDelayed(scrollTask, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On lift or cancel the full interval restarts, and only while auto scroll is on.
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the handler from turning a detached pager.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
