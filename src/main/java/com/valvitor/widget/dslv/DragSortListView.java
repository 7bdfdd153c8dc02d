/*
 * Adds drag-to-reorder and swipe-to-remove to a ListView. onInterceptTouchEvent tries startDrag on
 * every ACTION_DOWN. A touch inside a visible handle snapshots the row into floatBitmap and sets
 * dragFrom, which switches onTouchEvent from list handling to drag handling. Moves update floatX,
 * floatY and lastY, and dispatchDraw paints the bitmap over the children. ACTION_UP and
 * ACTION_CANCEL both end in stopDrag, which clears dragFrom and frees the bitmap. Positions given
 * to the listeners are adapter positions minus the header count.
 */
package com.valvitor.widget.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valvitor.R;

/**
 * ListView whose rows can be dragged to a new place by their drag handle (R.id.drag_handle, when
 * shown). A floating copy of the row follows the finger; on release the DropListener gets the
 * old and new positions. Dragging the row more than half the width sideways removes it instead,
 * through the RemoveListener. Near the top or bottom edge the list scrolls along.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;

	private Bitmap floatBitmap;
	private Paint floatPaint = new Paint();
	/**
	 * Adapter position of the dragged row, headers included; -1 means no drag is running.
	 */
	private int dragFrom = -1;
	/**
	 * downX and touchOffsetY are fixed at touch-down. floatX and floatY are where the bitmap is
	 * drawn, and lastY is the latest finger y, which picks the drop target.
	 */
	private float downX, touchOffsetY, floatX, floatY, lastY;

	public DragSortListView(Context context) {
		super(context);
		// Alpha 180 of 255 draws the floating row partly see-through.
		floatPaint.setAlpha(180);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatPaint.setAlpha(180);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting at ACTION_DOWN sends the whole gesture to onTouchEvent, so the list does
		// not scroll while a row is dragged.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Starts a drag when the touch is on a visible drag handle of a row. */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		// Header and footer rows cannot be dragged. Only positions from getHeaderViewsCount() to
		// getCount() - getFooterViewsCount() - 1 qualify.
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount()) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(R.id.drag_handle);
		if (handle == null || handle.getVisibility() != VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		handle.getHitRect(r);
		// The hit rect is in the handle's parent; move it into the row's frame.
		for (View p = (View) handle.getParent(); p != row; p = (View) p.getParent()) {
			r.offset(p.getLeft(), p.getTop());
		}
		// The touch is moved into the row's frame before testing. For example, a row at top 120
		// touched at (420, 150) is tested as (420, 30).
		if (!r.contains(x - row.getLeft(), y - row.getTop())) {
			return false;
		}
		// The bitmap is a full-size copy of how the row looks now; stopDrag releases it.
		floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		dragFrom = position;
		downX = x;
		// Keeping the finger's offset within the row makes the floating copy start exactly over
		// the row and follow without jumping, since floatY = y - touchOffsetY.
		touchOffsetY = y - row.getTop();
		floatX = 0;
		floatY = row.getTop();
		lastY = y;
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom < 0) {
			return super.onTouchEvent(ev);
		}
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			floatX = x - downX;
			floatY = y - touchOffsetY;
			lastY = y;
			// The auto-scroll zone is the top and bottom sixth of the list, and scrolling gets
			// faster the deeper the finger goes. With height 600 the zone is 100 px, and a finger
			// at y 40 scrolls by -60.
			int edge = getHeight() / 6;
			if (y < edge) {
				smoothScrollBy(-(int) (edge - y), 0);
			} else if (y > getHeight() - edge) {
				smoothScrollBy((int) (y - getHeight() + edge), 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = dragFrom - getHeaderViewsCount();
			// Removal needs a sideways move of more than half the list width and a RemoveListener.
			// Anything else counts as a drop, and a drop onto the same position is not reported.
			if (Math.abs(x - downX) > getWidth() / 2 && removeListener != null) {
				removeListener.remove(from);
			} else if (dropListener != null) {
				int to = dropPosition(lastY) - getHeaderViewsCount();
				if (to != from) {
					dropListener.drop(from, to);
				}
			}
			stopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	/** The row under y, or the first/last item row when y is past the rows shown. */
	private int dropPosition(float y) {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		int position = pointToPosition(getWidth() / 2, (int) y);
		if (position == INVALID_POSITION) {
			View top = getChildAt(0);
			// Outside the rows, a y above the first child maps to the first visible position and
			// any other y to the last visible one.
			position = top != null && y < top.getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		// Clamping keeps headers and footers out, so after subtracting the header count the target
		// is an item index.
		return Math.max(first, Math.min(last, position));
	}

	private void stopDrag() {
		dragFrom = -1;
		if (floatBitmap != null) {
			// recycle frees the pixel memory at once, and nulling the field stops dispatchDraw
			// from drawing it.
			floatBitmap.recycle();
			floatBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super puts the floating row above all children.
		super.dispatchDraw(canvas);
		if (floatBitmap != null) {
			canvas.drawBitmap(floatBitmap, floatX, floatY, floatPaint);
		}
	}
}
