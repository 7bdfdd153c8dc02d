/*
 * Lays out the adapter's items as a vertical column of equal-height rows scrolled by one pixel
 * offset, mScrollPos. The first item is measured once to fix the row height, and every layout pass
 * recycles all children and re-adds only the rows near the centre, fading them with distance.
 * Touches drag the offset directly; on release a Scroller runs a fling or a snap, computeScroll
 * steps it each frame and, once it stops on a row boundary, makes that row the selection and
 * reports it through checkSelectionChanged. Rows taken off the column wait in mRecycler and go
 * back to the adapter as convertViews.
 */
package com.valvitor.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * Vertical gallery: the items are stacked in one column of equal rows, the selected item sits in
 * the middle, and dragging or flinging scrolls the column. When it comes to rest the item nearest
 * the middle snaps there and becomes the selection. Tapping an item scrolls it to the middle.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/** Rows shown when the height is not fixed by the layout. */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	/**
	 * Zero until measured; a zero height makes layout and touch do nothing.
	 */
	private int mItemHeight;
	/** Scroll position in pixels: the selected item is centred when it equals position * mItemHeight. */
	private int mScrollPos;
	/**
	 * True while the Scroller drives mScrollPos; computeScroll does nothing otherwise.
	 */
	private boolean mScrolling;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;
	private float mDownY, mLastY;
	/**
	 * Set once the finger moves past touch slop; a release without it counts as a tap.
	 */
	private boolean mDragged;

	/**
	 * Detached rows; obtainView takes from the end and passes them as convertView.
	 */
	private ArrayList<View> mRecycler = new ArrayList<View>();

	public TosGallery(Context context) {
		super(context);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	protected void onDataChanged() {
		// Stops any scroll and forgets the row height, so the next measure takes it from the new
		// first item.
		mScroller.forceFinished(true);
		mScrolling = false;
		mItemHeight = 0;
		removeAllViewsInLayout();
		mRecycler.clear();
	}

	@Override
	protected void onSelectionSet() {
		mScroller.forceFinished(true);
		mScrolling = false;
		// Jumps straight to the row without animation: position 3 with 40 px rows gives 120.
		mScrollPos = mSelectedPosition * mItemHeight;
		layoutItems();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (positionOf(child) == mSelectedPosition) {
				return child;
			}
		}
		return null;
	}

	private int positionOf(View child) {
		if (mItemHeight == 0) {
			return INVALID_POSITION;
		}
		// Row centre in content pixels, the offset from the view's middle plus the scroll;
		// dividing by the row height and rounding gives the row index.
		int centre = (child.getTop() + child.getBottom()) / 2 - getHeight() / 2 + mScrollPos;
		return Math.round((float) centre / mItemHeight);
	}

	/** Height of one row, taken from the first item's layout params or measured. */
	protected int getItemHeight() {
		return mItemHeight;
	}

	private void measureItemHeight(int widthMeasureSpec) {
		// Measured only once per data set; onDataChanged sets it back to 0.
		if (mItemHeight > 0 || getCount() == 0) {
			return;
		}
		View child = obtainView(0);
		measureItem(child, widthMeasureSpec);
		mItemHeight = child.getMeasuredHeight();
		// The measured view is recycled, so the first layout can reuse it.
		mRecycler.add(child);
		// A running scroll keeps its position; otherwise the selection is centred.
		if (!mScrolling) {
			mScrollPos = Math.max(mSelectedPosition, 0) * mItemHeight;
		}
	}

	private View obtainView(int position) {
		View convert = mRecycler.isEmpty() ? null : mRecycler.remove(mRecycler.size() - 1);
		View child = mAdapter.getView(position, convert, this);
		android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		} else if (!checkLayoutParams(lp)) {
			child.setLayoutParams(generateLayoutParams(lp));
		}
		return child;
	}

	private void measureItem(View child, int widthMeasureSpec) {
		android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = getChildMeasureSpec(widthMeasureSpec,
				getPaddingLeft() + getPaddingRight(), lp.width);
		// A fixed height is used exactly; any other row measures freely, so WRAP_CONTENT rows take
		// their own height.
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureItemHeight(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			// The wrapped width follows the first measured item.
			int itemWidth = !mRecycler.isEmpty() ? mRecycler.get(0).getMeasuredWidth()
					: getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
			int wanted = itemWidth + getPaddingLeft() + getPaddingRight();
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			// 40 px rows with no padding want 200 px.
			int wanted = mItemHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/** Puts the rows that are visible at the current scroll position in place. */
	private void layoutItems() {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child goes back to the recycler first, so each pass rebuilds the visible rows
			// from scratch.
			mRecycler.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (getCount() == 0 || mItemHeight == 0) {
			return;
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int centreY = getHeight() / 2;
		// One extra row is added on each side: height 200, rows of 40 and mScrollPos 120 give
		// first = max(0, 20 / 40 - 1) = 0 and last = 220 / 40 + 1 = 6, capped at count - 1.
		int first = Math.max(0, (mScrollPos - centreY) / mItemHeight - 1);
		int last = Math.min(getCount() - 1, (mScrollPos + centreY) / mItemHeight + 1);
		for (int position = first; position <= last; position++) {
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			measureItem(child, widthSpec);
			// Places the row so that when mScrollPos = position * mItemHeight its middle sits at
			// centreY.
			int top = centreY + position * mItemHeight - mScrollPos - mItemHeight / 2;
			int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
					- child.getMeasuredWidth()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + mItemHeight);
			// Rows fade with their distance from the middle.
			float distance = Math.abs(top + mItemHeight / 2 - centreY) / (float) (mItemHeight * 2);
			// Alpha falls from 1 at the centre to 0.3 at two rows away and stays there beyond; one
			// row away gives 1 - 0.7 * 0.5 = 0.65.
			child.setAlpha(1f - 0.7f * Math.min(1f, distance));
		}
		invalidate();
	}

	private int maxScroll() {
		// Scroll offset of the last row; 0 for one item or none.
		return Math.max(0, (getCount() - 1) * mItemHeight);
	}

	private void scrollToPos(int pos) {
		// Clamps so the column cannot be dragged past the first or last row.
		mScrollPos = Math.max(0, Math.min(maxScroll(), pos));
		layoutItems();
	}

	/** Scrolls smoothly so that the item at position is centred, then selects it. */
	private void smoothScrollToPosition(int position) {
		mScrolling = true;
		int target = position * mItemHeight;
		// Runs for 250 ms from the current offset; computeScroll applies it frame by frame.
		mScroller.startScroll(0, mScrollPos, 0, target - mScrollPos, 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!mScrolling) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			scrollToPos(mScroller.getCurrY());
			// Keeps frames coming until the Scroller finishes.
			postInvalidate();
		} else {
			// If the scroll ended between rows a snap to the nearest one follows; only a stop
			// exactly on a row selects it, so 130 with 40 px rows snaps to 120 and then selects 3.
			int position = Math.round((float) mScrollPos / mItemHeight);
			if (mScrollPos != position * mItemHeight) {
				smoothScrollToPosition(position);
				return;
			}
			mScrolling = false;
			mSelectedPosition = position;
			checkSelectionChanged();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture from the rows only once the vertical move passes touch slop, so
			// taps still reach them.
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns false with no rows, so the touch is not consumed.
		if (getCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press stops any scroll in progress, leaving mScrollPos where it was.
			mScroller.forceFinished(true);
			mScrolling = false;
			mDownY = mLastY = ev.getY();
			mDragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragged) {
				// A finger moving up raises mScrollPos, so the content follows the finger.
				scrollToPos(mScrollPos + (int) (mLastY - ev.getY()));
			}
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mScrolling = true;
					// The velocity is negated since a finger moving down lowers the offset.
					mScroller.fling(0, mScrollPos, 0, -velocity, 0, 0, 0, maxScroll());
					// Moves the fling's end to the nearest row boundary in range, so computeScroll
					// selects that row when it stops.
					int end = Math.round((float) mScroller.getFinalY() / mItemHeight) * mItemHeight;
					mScroller.setFinalY(Math.max(0, Math.min(maxScroll(), end)));
					invalidate();
				} else {
					smoothScrollToPosition(Math.round((float) mScrollPos / mItemHeight));
				}
			} else {
				// A tap: the tapped row comes to the middle.
				int offset = (int) ev.getY() - getHeight() / 2;
				// A tap 60 px below the middle with mScrollPos 120 and 40 px rows gives round(180
				// / 40) = round(4.5) = 5.
				int position = Math.round((float) (mScrollPos + offset) / mItemHeight);
				smoothScrollToPosition(Math.max(0, Math.min(getCount() - 1, position)));
			}
			// The tracker goes back to the pool after each gesture and is obtained again on the
			// next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			smoothScrollToPosition(Math.round((float) mScrollPos / mItemHeight));
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams count as valid; others are converted in obtainView.
		return p instanceof LayoutParams;
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		// Keeps only the width and height of foreign params.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
