package com.valvitor.widget.pulltorefresh.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvitor.R;

/**
 * ListView whose rows slide their front view (attr swipeFrontView) sideways to uncover the back
 * view (attr swipeBackView). Swiping left opens a row by the back view's width; a tap on a closed
 * front view is reported as onClickFrontView.
 */
public class SwipeListView extends ListView {

	public final static int SWIPE_MODE_DEFAULT = -1;
	public final static int SWIPE_MODE_NONE = 0;
	public final static int SWIPE_ACTION_REVEAL = 0;

	private int frontViewId;
	private int backViewId;
	private long animationTime;
	private int touchSlop;

	private SwipeListViewListener swipeListViewListener;

	/** Row being touched, its front view and list position (without headers). */
	private View downRow, downFront;
	private int downPosition = INVALID_POSITION;
	private float downX, downY;
	private boolean swiping;
	private boolean downWasOpen;

	/** Open row (only one at a time) and its offset. */
	private int openedPosition = INVALID_POSITION;
	private View openedFront;

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frontViewId = getResourceAttr(context, attrs, R.attr.swipeFrontView);
		backViewId = getResourceAttr(context, attrs, R.attr.swipeBackView);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.swipeAnimationTime });
		animationTime = a.getInteger(0, 0);
		a.recycle();
		if (animationTime <= 0) {
			animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private static int getResourceAttr(Context context, AttributeSet attrs, int attr) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
		int id = a.getResourceId(0, 0);
		a.recycle();
		return id;
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		swiping = false;
		downX = ev.getX();
		downY = ev.getY();
		downRow = null;
		downFront = null;
		downPosition = INVALID_POSITION;
		int pos = pointToPosition((int) downX, (int) downY);
		if (pos == INVALID_POSITION || frontViewId == 0) {
			return;
		}
		View row = getChildAt(pos - getFirstVisiblePosition());
		View front = row == null ? null : row.findViewById(frontViewId);
		int dataPosition = pos - getHeaderViewsCount();
		if (front == null || dataPosition < 0 || dataPosition >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			return;
		}
		downRow = row;
		downFront = front;
		downPosition = dataPosition;
		downWasOpen = dataPosition == openedPosition;
	}

	/**
	 * A horizontal move beyond the touch slop on a swipeable row turns the gesture into a swipe.
	 */
	private boolean checkSwipeStart(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		if (downFront == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			if (swipeListViewListener != null
					&& swipeListViewListener.onChangeSwipeMode(downPosition) == SWIPE_MODE_NONE) {
				return false;
			}
			swiping = true;
			if (openedPosition != INVALID_POSITION && openedPosition != downPosition) {
				closeOpenedItems();
			}
			if (swipeListViewListener != null) {
				if (downWasOpen) {
					swipeListViewListener.onStartClose(downPosition, false);
				} else {
					swipeListViewListener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, dx > 0);
				}
			}
			requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	private int getOpenOffset(View row) {
		View back = backViewId == 0 ? null : row.findViewById(backViewId);
		int w = back != null ? back.getWidth() : 0;
		return w > 0 ? w : row.getWidth() / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				int offset = getOpenOffset(downRow);
				float x = (downWasOpen ? -offset : 0) + ev.getX() - downX;
				x = Math.max(-offset, Math.min(0, x));
				downFront.setTranslationX(x);
				if (swipeListViewListener != null) {
					swipeListViewListener.onMove(downPosition, x);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				int offset = getOpenOffset(downRow);
				if (-downFront.getTranslationX() > offset / 2) {
					animateFront(downFront, downPosition, -offset, true);
				} else {
					animateFront(downFront, downPosition, 0, false);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			if (downFront != null && Math.abs(ev.getX() - downX) <= touchSlop
					&& Math.abs(ev.getY() - downY) <= touchSlop) {
				if (downWasOpen) {
					closeAnimate(downPosition);
				} else if (swipeListViewListener != null) {
					swipeListViewListener.onClickFrontView(downPosition);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				animateFront(downFront, downPosition, 0, false);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void animateFront(final View front, final int position, final float to, final boolean open) {
		front.animate().translationX(to).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				front.animate().setListener(null);
				if (open) {
					openedPosition = position;
					openedFront = front;
					if (swipeListViewListener != null) {
						swipeListViewListener.onOpened(position, false);
					}
				} else {
					if (openedPosition == position) {
						openedPosition = INVALID_POSITION;
						openedFront = null;
					}
					if (swipeListViewListener != null) {
						swipeListViewListener.onClosed(position, false);
					}
				}
			}
		});
	}

	private View getFrontView(int position) {
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		return row == null || frontViewId == 0 ? null : row.findViewById(frontViewId);
	}

	/**
	 * Slides the row at this position back to closed.
	 */
	public void closeAnimate(int position) {
		View front = getFrontView(position);
		if (front != null && front.getTranslationX() != 0) {
			if (swipeListViewListener != null) {
				swipeListViewListener.onStartClose(position, false);
			}
			animateFront(front, position, 0, false);
		} else if (openedPosition == position) {
			openedPosition = INVALID_POSITION;
			openedFront = null;
		}
	}

	public void closeOpenedItems() {
		if (openedPosition != INVALID_POSITION) {
			View front = getFrontView(openedPosition);
			if (front != null) {
				closeAnimate(openedPosition);
			} else {
				// Scrolled away: its (recycled) front view is just reset.
				if (openedFront != null) {
					openedFront.setTranslationX(0);
				}
				openedPosition = INVALID_POSITION;
				openedFront = null;
			}
		}
	}

	/**
	 * Collapses the row, then reports onDismiss with its position and restores the row view for
	 * reuse.
	 */
	public void dismiss(final int position) {
		final View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (row == null) {
			if (swipeListViewListener != null) {
				swipeListViewListener.onDismiss(new int[] { position });
			}
			return;
		}
		final ViewGroup.LayoutParams lp = row.getLayoutParams();
		final int originalHeight = row.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				row.setLayoutParams(lp);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (openedPosition == position) {
					openedPosition = INVALID_POSITION;
					openedFront = null;
				}
				View front = frontViewId == 0 ? null : row.findViewById(frontViewId);
				if (front != null) {
					front.setTranslationX(0);
				}
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				row.setLayoutParams(lp);
				if (swipeListViewListener != null) {
					swipeListViewListener.onDismiss(new int[] { position });
					swipeListViewListener.onListChanged();
				}
			}
		});
		animator.start();
	}
}
