/*
 * Shows the first few adapter items as a stack of cards and lets the user throw the top one left
 * or right. refreshCards rebuilds the children from the adapter when the adapter is set or reports
 * a change through the observer, and gives the new top card a fresh FlingCardListener. That
 * listener moves the card while it is dragged, updates the optional FlingLikeModelView through
 * showModel, and on release flies the card off, springs it back or reports a click. When a fly
 * animation ends, the fling listener is told to drop the first item and then which side the card
 * left; any change the adapter then reports makes refreshCards rebuild the stack.
 */
package com.valvitor.widget.sixspacefling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Stack of swipe cards, one per adapter item, the first item on top. The top card follows the
 * finger and tilts; let go past a quarter of the width it flies out to that side, else it springs
 * back. On the way the FlingLikeModelView shows like (right) or dislike (left). When a card has
 * left, the listener removes the first item from the adapter and then hears which side it left.
 */
public class SixSpaceFlingAdapterView extends AdapterView<Adapter> {

	/**
	 * Callbacks of the stack: removeFirstObjectInAdapter comes first when a card has flown out,
	 * then onLeftCardExit or onRightCardExit with that card's item; onAdapterAboutToEmpty comes
	 * after every rebuild that leaves MIN_ADAPTER_STACK or fewer items, with the count.
	 */
	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);
	}

	/**
	 * The position is always 0, as only the top card gets a touch listener.
	 */
	public interface OnItemClickListener {
		void onItemClicked(int itemPosition, Object dataObject);
	}

	/**
	 * At most this many cards are made as children; later items stay in the adapter until earlier
	 * ones are removed.
	 */
	private static final int MAX_VISIBLE = 4;
	/**
	 * At or below this item count every rebuild calls onAdapterAboutToEmpty: with 6 items left it
	 * fires, with 7 it does not.
	 */
	private static final int MIN_ADAPTER_STACK = 6;
	/**
	 * Tilt in degrees for a drag as wide as the whole view; the fly-out turns to twice this.
	 */
	private static final float ROTATION_DEGREES = 15f;

	private Adapter mAdapter;
	private onFlingListener mFlingListener;
	private OnItemClickListener mOnItemClickListener;
	private FlingLikeModelView mFlingLikeMove;
	/**
	 * Starts with no card, so selectLeft/selectRight before an adapter is set do nothing;
	 * refreshCards replaces it on every rebuild.
	 */
	private FlingCardListener topCardListener = new FlingCardListener(null, null);

	/**
	 * Any change or invalidation rebuilds all cards from scratch, which also makes a new top
	 * listener with flying cleared.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshCards();
		}

		@Override
		public void onInvalidated() {
			refreshCards();
		}
	};

	public SixSpaceFlingAdapterView(Context context) {
		super(context);
	}

	public SixSpaceFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// Detaches from the old adapter so its later changes no longer rebuild this stack.
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(observer);
		refreshCards();
	}

	@Override
	public View getSelectedView() {
		// The card that carries the touch listener, or null when the stack is empty.
		return topCardListener.card;
	}

	@Override
	public void setSelection(int position) {
		// The top card is always item 0, so no other position can be selected.
		throw new UnsupportedOperationException("Not supported");
	}

	public void setFlingListener(onFlingListener listener) {
		mFlingListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setmFlingLikeMove(FlingLikeModelView flingLikeMove) {
		mFlingLikeMove = flingLikeMove;
	}

	/** Listener of the card on top; selectLeft/selectRight throw it out as a swipe would. */
	public FlingCardListener getTopCardListener() {
		return topCardListener;
	}

	/** Rebuilds the stack from the adapter: up to MAX_VISIBLE cards, item 0 drawn last (on top). */
	private void refreshCards() {
		// Old cards are dropped rather than reused; getView is always given a null convertView.
		removeAllViewsInLayout();
		int count = mAdapter.getCount();
		// Counts down from the last visible index so item 0 is added last and drawn on top; 10
		// items give i = 3, 2, 1, 0.
		for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
			View card = mAdapter.getView(i, null, this);
			LayoutParams lp = card.getLayoutParams();
			// Adds without a layout request per card; the single requestLayout after the loop
			// covers them all.
			addViewInLayout(card, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
		}
		if (count > 0) {
			// The last child added is item 0, the card on top.
			View top = getChildAt(getChildCount() - 1);
			topCardListener = new FlingCardListener(top, mAdapter.getItem(0));
			top.setOnTouchListener(topCardListener);
		} else {
			topCardListener = new FlingCardListener(null, null);
		}
		requestLayout();
		invalidate();
		// Also fires with 0 when the adapter is empty.
		if (mFlingListener != null && count <= MIN_ADAPTER_STACK) {
			mFlingListener.onAdapterAboutToEmpty(count);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Cards without their own params wrap their content and are centred horizontally; onLayout
		// reads this gravity.
		return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Super sizes this view; the loop then measures each card against the view's spec less the
		// padding.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The area inside the padding, in this view's own coordinates.
		Rect container = new Rect(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Used when a card's params carry no gravity, as -1 means unset in
			// FrameLayout.LayoutParams.
			int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				if (lp.gravity != -1) {
					gravity = lp.gravity;
				}
			}
			// Every card is fitted into the same padded box, so cards of equal size lie exactly on
			// top of each other.
			Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), container, out);
			child.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	/**
	 * Does nothing until setmFlingLikeMove has been called.
	 */
	private void showModel(FlingLikeModelView.FlingModel model) {
		if (mFlingLikeMove != null) {
			mFlingLikeMove.setFlingModel(model);
		}
	}

	/** Drags the top card and throws it out; a card of null (empty stack) does nothing. */
	public class FlingCardListener implements OnTouchListener {
		/**
		 * Null for an empty stack; refreshCards only attaches onTouch to a real card.
		 */
		private View card;
		private Object dataObject;
		/**
		 * Raw screen coordinates of the press, so the offsets do not shift as the card itself
		 * moves under the finger.
		 */
		private float downX, downY;
		/**
		 * Set once a fly starts and never cleared; this listener is replaced on the next rebuild.
		 */
		private boolean flying = false;

		FlingCardListener(View card, Object dataObject) {
			this.card = card;
			this.dataObject = dataObject;
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// While flying every touch is consumed and ignored, so a second swipe cannot start on
			// a card in flight.
			if (flying) {
				return true;
			}
			// Offsets from the press, computed before the switch; on ACTION_DOWN they are stale
			// and unused.
			float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				// Keeps a scrolling parent from taking the gesture once the card is pressed.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				card.setTranslationX(dx);
				card.setTranslationY(dy);
				// Tilt grows with the drag: on a 400 px wide view, dx = 200 gives 15 * 200 / 400 =
				// 7.5 degrees.
				card.setRotation(ROTATION_DEGREES * dx / getWidth());
				// The like/dislike hint appears only past the same quarter-width threshold that
				// decides a fly.
				showModel(dx > threshold() ? FlingLikeModelView.FlingModel.FLING_MODEL_LIKE
						: dx < -threshold() ? FlingLikeModelView.FlingModel.FLING_MODEL_DISLIKE
								: FlingLikeModelView.FlingModel.FLING_MODEL_NORMAL);
				break;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// A release within touch slop on both axes counts as a tap; the card then springs
				// back to its place.
				if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClicked(0, dataObject);
					}
				} else if (dx > threshold()) {
					// On a 400 px view the threshold is 100 px: dx = 120 flies right, dx = -120
					// flies left, dx = 80 springs back.
					fly(true);
					// Breaking here skips springBack, so no return animation replaces the fly
					// animation.
					break;
				} else if (dx < -threshold()) {
					fly(false);
					break;
				}
				springBack();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never flies or clicks.
				springBack();
				break;
			}
			return true;
		}

		private float threshold() {
			// A quarter of this view's width, not of the card's.
			return getWidth() / 4f;
		}

		/**
		 * Throws the card as a swipe would, without touch; ignored while flying or with no card.
		 */
		public void selectLeft() {
			fly(false);
		}

		public void selectRight() {
			fly(true);
		}

		private void springBack() {
			// Clearing the listener makes sure the end of this animation reports no exit.
			card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
			showModel(FlingLikeModelView.FlingModel.FLING_MODEL_NORMAL);
		}

		private void fly(final boolean right) {
			// Guards against repeated calls, such as selectRight pressed twice, which would
			// otherwise remove two items for one card.
			if (card == null || flying) {
				return;
			}
			flying = true;
			showModel(right ? FlingLikeModelView.FlingModel.FLING_MODEL_LIKE : FlingLikeModelView.FlingModel.FLING_MODEL_DISLIKE);
			// Moves the card by the view width plus its own width, enough to clear the view from
			// the centre: on a 400 px view a 300 px card goes to 700 or -700.
			float exitX = (right ? 1 : -1) * (getWidth() + card.getWidth());
			card.animate().translationX(exitX).rotation((right ? 1 : -1) * ROTATION_DEGREES * 2).setDuration(300)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Drops this listener from the card's animator before the callbacks
							// run.
							card.animate().setListener(null);
							// The hint goes to its default state once the card is gone.
							showModel(FlingLikeModelView.FlingModel.FLING_MODEL_DEFAUTL);
							if (mFlingListener != null) {
								// Removal comes before the exit callback; dataObject was captured
								// when this listener was made, so it is the flown card's item even
								// after the adapter changes.
								mFlingListener.removeFirstObjectInAdapter();
								if (right) {
									mFlingListener.onRightCardExit(dataObject);
								} else {
									mFlingListener.onLeftCardExit(dataObject);
								}
							}
						}
					});
		}
	}
}
