/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that starts loading
 * more when the list settles at its end. Touch moves at the top of the list are scaled and passed
 * to doMovement, which slides the header and switches it between PULL_To_REFRESH and
 * RELEASE_To_REFRESH. Lifting the finger in the release state moves to REFRESHING and calls the
 * listener. The list registers itself as its own scroll listener to detect the end and forwards
 * scroll events to an optional outside listener. Callers end either kind of refresh with
 * onRefreshComplete, and header views must be added before setAdapter, which attaches the queued
 * ones.
 */
package com.valvitor.widget.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Pull Refresh ListView 
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header views wait here until setAdapter, which adds them in insertion order; the pull header
	 * is queued here by the constructor.
	 */
	private List<View> headerViews = new LinkedList<View>();
	/**
	 * listener on ListView Scroll
	 */
	private onPullRefreshListScrollListener listener;
	/**
	 * Tag is record
	 */
	private boolean isRecored = false;
	/**
	 * Position after the last visible item
	 */
	private int lastItem;
	/**
	 * Record latest Y coordinate while moving
	 */
	private float mLastMotionY;
	/**
	 * Record Y coordinate when is down position
	 */
	private float mInitialMotionY;
	private OnRefreshListener mOnRefreshListener;
	private OnRefreshListener2 mOnRefreshListener2;
	private ILoadingLayout mHeaderLayout;
	private ILoadingLayout mFooterLayout;
	/**
	 * Refresh State 
	 */
	private PullToRefreshState mState = PullToRefreshState.DONE;

	/**
	 * Load more (footer) State
	 */
	private PullToRefreshState loadmoreState = PullToRefreshState.PULL_To_REFRESH;

	/**
	 * Pull Refresh Mode by default(can manual modify Mode)
	 */
	private Mode mode = Mode.BOTH;

	/**
	 * Refresh Mode ,Ok startRefresh or endRefresh according to this Mode 
	 */
	private Mode currentMode = Mode.PULL_FROM_START;

	/**
	 * has more data
	 */
	private boolean mHasMore = false;

	/**
	 * Animates the header's scroll value between two offsets on a decelerating curve, reposting
	 * itself about every 16 ms until it reaches the target or is stopped.
	 */
	final class SmoothScrollRunnable implements Runnable {

		private long mStartTime = -1;

		private int mCurrentY = -1;

		/**
		 * The target Y
		 */
		private int mScrollToY;

		/**
		 * The start Y
		 */
		private int mScrollFromY;

		/**
		 * Smooth Duration
		 */
		private long mDuration;

		private boolean mContinueRunning = true;

		private Interpolator mInterpolator = new DecelerateInterpolator();

		public SmoothScrollRunnable(int fromY, int toY, long duration) {
			mScrollFromY = fromY;
			mScrollToY = toY;
			mDuration = duration;
		}

		@Override
		public void run() {
			// The first run only records the start time, so the motion begins on the second frame.
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			} else {
				// Elapsed time is scaled to 0..1000 of the duration; from -100 to 0 over 200 ms,
				// at 100 ms the value is 500, the curve gives 0.75, deltaY is -75 and the header
				// moves to -25.
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime))
						/ mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				mHeaderLayout.setScroll(mCurrentY);
			}

			if (mContinueRunning && mScrollToY != mCurrentY) {
				PullToRefreshListView.this.postDelayed(this, 16);
			}
		}

		/**
		 * Also cancels any pending repost, so it cannot compete with a newer animation started by
		 * smoothScrollTo.
		 */
		public void stop() {
			mContinueRunning = false;
			PullToRefreshListView.this.removeCallbacks(this);
		}
	}

	/**
	 * Smoothly Scroll Runnable
	 */
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Turns off the overscroll effect through reflection on API 9 and later; any failure is
	 * printed and the default overscroll mode stays.
	 */
	private void setTargetApi() {
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				Class<? extends PullToRefreshListView> cls = this.getClass();
				Method method = cls.getMethod("setOverScrollMode", int.class);
				if (method != null) {
					method.invoke(this, View.OVER_SCROLL_NEVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void init(Context context) {
		setTargetApi();

		// Set it to this so it's not displayed
		setFadingEdgeLength(0);

		// No divider between items
		setDividerHeight(0);

		setSelector(android.R.color.transparent);

		mHeaderLayout = new HeaderLayout(context);
		// Queues the header and starts hiding it above the top; it is attached to the list only
		// when setAdapter runs.
		setHeaderView(mHeaderLayout);

		// The footer is created here but attached only by setHasMore in BOTH mode.
		mFooterLayout = new FooterLayout(context);

		// The list listens to its own scroll events, so outside code must use
		// setOnPullRefreshListScrollListener; setOnScrollListener would replace this listener and
		// stop load-more.
		setOnScrollListener(this);
	}

	public void setFooterTextViewVisibility(int visibility) {
		((FooterLayout) mFooterLayout).setFooterTextViewVisibility(visibility);
	}

	/**
	 * The old header is removed only from the pending queue, so replacing it has effect only
	 * before setAdapter.
	 */
	public void setHeaderView(ILoadingLayout headerView) {
		// Remove Header view
		if (headerViews.size() > 0) {
			headerViews.remove((View) mHeaderLayout);
		}

		this.mHeaderLayout = headerView;
		// Hide the Header view
		smoothScrollTo(-mHeaderLayout.getContentHeight(), 200l);
		headerViews.add((View) mHeaderLayout);
	}

	@Override
	public void addHeaderView(View v) {
		// After setAdapter the view is still queued, but it appears only if setAdapter is called
		// again.
		if (super.getAdapter() != null) {
			Log.d("PulltoRefreshListView",
					"Cannot add header view to list -- setAdapter has already been called");
		}
		headerViews.add(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headerViews.size() > 0) {
			for (View v : headerViews) {
				super.addHeaderView(v);
			}
			headerViews.clear();
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// While refreshing, touches are neither handled nor passed on, so the list cannot scroll
		// until onRefreshComplete.
		if (!isRefreshing()) {
			if (mOnRefreshListener != null || mOnRefreshListener2 != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isRecored = false;
					// In DONE state doUp matches no case, so a tap without a pull leaves the state
					// unchanged.
					doUp();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mState != PullToRefreshState.REFRESHING && mode != Mode.PULL_FROM_END) {
						if ((getFirstVisiblePosition() == 0)
								&& !isRecored) {
							isRecored = true;
							// The first move while the top item is visible fixes the pull origin;
							// the flag is cleared on up or cancel.
							mInitialMotionY=mLastMotionY=(int) event.getY();
						}

						if ((getFirstVisiblePosition() == 0)
								&& isRecored) {
							mLastMotionY = (int) event.getY();
							// Finger travel is divided by shrink: a 100-pixel drag gives a range
							// of 40, and scaled moves under IDLE_DISTANCE (12.5 pixels of travel)
							// are ignored.
							int range=Math.round((mLastMotionY-mInitialMotionY)/shrink);
							if (Math.abs(range)>IDLE_DISTANCE) {
								doMovement(range);
							}
						}
					}
					break;

				default:
					break;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX();
				// A release more than 50 pixels left of the press is not passed to ListView, so a
				// horizontal swipe does not act as a click on an item.
				if (x1 - x2 > 50) {
					// swipe left
					return flag;
				}
			}
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	private void doUp() {
		switch (mState) {
		case PULL_To_REFRESH:
			setState(PullToRefreshState.DONE);
			break;
		case RELEASE_To_REFRESH:
			setState(PullToRefreshState.REFRESHING);
			break;
		case REFRESHING:
			setState(PullToRefreshState.REFRESHING);
			break;
		}
	}

	/**
	 * Move AllItem on ListView
	 * 
	 * @param range
	 */
	private void doMovement(int range) {

		// Upward drags (negative range) leave the header alone. With an 80-pixel header, a range
		// of 40 gives offset -40 and PULL_To_REFRESH; a range of 100 gives 20 and
		// RELEASE_To_REFRESH.
		if (range >= 0) {
			int hearPaddingTop=0;
			if (mState != PullToRefreshState.REFRESHING) {
				hearPaddingTop=range - mHeaderLayout.getContentHeight();
			}
			
			mHeaderLayout.setScroll(hearPaddingTop);
			if (hearPaddingTop<=0) {
				setState(PullToRefreshState.PULL_To_REFRESH);
			} else if (hearPaddingTop > 0) {
				setSelection(0);// scroll to top on pull refresh
				setState(PullToRefreshState.RELEASE_To_REFRESH);
			}
		}
	}

	/**
	 * Pull-down state
	 * 
	 * @param state
	 */
	private void setState(PullToRefreshState state) {
		switch (state) {
		case PULL_To_REFRESH:
			mHeaderLayout.pullToRefreshImpl();
			break;
		case RELEASE_To_REFRESH:
			mHeaderLayout.releaseToRefreshImpl();
			break;
		case REFRESHING:
			currentMode = Mode.PULL_FROM_START;
			smoothScrollTo(0, 200l);// Total height to pull down
			mState = state;
			onRefreshing();
			return;
		case DONE:
			// Hides the header by animating it back to minus its content height; the list returns
			// to the top only when the last refresh was a pull-down.
			smoothScrollTo(-mHeaderLayout.getContentHeight(), 200l);
			mHeaderLayout.resetImpl();
			if (currentMode == Mode.PULL_FROM_START) {
				setSelection(0);// scroll to top on pull refresh
			}
			break;
		}
		// mState is updated after the switch, except for REFRESHING, which is set before the
		// listeners are called.
		mState = state;
	}

	private void onRefreshing() {
		mHeaderLayout.refreshingImpl();
		callRefreshListener();
		setSelection(0);// scroll to top on pull refresh
	}

	/**
	 * Manual Pull down Refresh
	 */
	public void manualRefresh() {
		// Skips the drag states and starts a pull-down refresh directly, showing the header and
		// calling the listeners whatever the mode.
		setState(PullToRefreshState.REFRESHING);
	}

	/**
	 * At most one of the two listeners is set, because each setter clears the other.
	 */
	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
		if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullDownToRefresh();
		}
	}

	// Implement the OnScrollListener
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position just past the last visible row; it equals getCount, which counts header and
		// footer rows, once the end is on screen: first 10, visible 5, total 15 means the end.
		lastItem = firstVisibleItem + visibleItemCount;
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires only when scrolling settles at the end with more data. The
		// first-position check keeps lists that fit on one screen from firing it. The
		// loadmoreState guard blocks repeat calls until onRefreshComplete or setHasMore resets the
		// footer state.
		if ((mode == Mode.BOTH || mode == Mode.PULL_FROM_END)
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && null != mOnRefreshListener2
				&& getFirstVisiblePosition() != 0 && lastItem == getCount() && mHasMore) {
			// refresh
			if (loadmoreState != PullToRefreshState.REFRESHING) {
				setLoadMoreState(PullToRefreshState.REFRESHING);
			}
		}

		if (listener != null) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	private void setLoadMoreState(PullToRefreshState state) {
		switch (state) {
		case PULL_To_REFRESH:
			mFooterLayout.pullToRefreshImpl();
			break;
		case RELEASE_To_REFRESH:
			mFooterLayout.releaseToRefreshImpl();
			break;
		case REFRESHING:
			currentMode = Mode.PULL_FROM_END;
			mFooterLayout.refreshingImpl();
			// Needs mOnRefreshListener2 to be set, which the only caller checks.
			mOnRefreshListener2.onPullUpToRefresh();
			break;
		}
		loadmoreState = state;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mOnRefreshListener = refreshListener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2 refreshListener) {
		mOnRefreshListener = null;
		mOnRefreshListener2 = refreshListener;
	}

	/**
	 * Call after either kind of refresh; the footer state is reset only while more data remains,
	 * and setHasMore resets it otherwise.
	 */
	public void onRefreshComplete() {
		setState(PullToRefreshState.DONE);
		if (mHasMore) {
			setLoadMoreState(PullToRefreshState.PULL_To_REFRESH);
		}
	}

	public void setHasMore(boolean hasMore) {
		// The footer is attached at most once, and only in BOTH mode.
		if (mode == Mode.BOTH) {
			addFooter();
		}

		mHasMore = hasMore;
		if (hasMore) {
			setLoadMoreState(PullToRefreshState.PULL_To_REFRESH);
		} else {
			// Without more data the footer is put in its RELEASE_To_REFRESH presentation.
			setLoadMoreState(PullToRefreshState.RELEASE_To_REFRESH);
		}
	}

	public boolean isRefreshing() {
		return PullToRefreshState.REFRESHING == mState;
	}

	private void addFooter() {
		if (getFooterViewsCount() == 0) {
			addFooterView((View) mFooterLayout);
		}
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	/**
	 * Starts from the header's current scroll value and does nothing when that already matches the
	 * target.
	 */
	private void smoothScrollTo(int newScrollValue, long duration) {
		if (null != mCurrentSmoothScrollRunnable) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = mHeaderLayout.getScroll();

		if (oldScrollValue != newScrollValue) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue,
					newScrollValue, duration);
			post(mCurrentSmoothScrollRunnable);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnRefreshListener2 {
		public void onPullDownToRefresh();

		public void onPullUpToRefresh();
	}

	/**
	 * mode limits which gestures are honoured, while currentMode records whether the latest
	 * refresh was a pull-down or a load-more.
	 */
	public enum Mode {
		/**
		 * Only Pull down Refresh 
		 */
		PULL_FROM_START,
		/**
		 * Only Pull up Refresh 
		 */
		PULL_FROM_END,
		/**
		 * Support Pull down and up Refresh 
		 */
		BOTH
	}

	/**
	 * Receives the scroll events the list forwards from its own listener.
	 */
	public interface onPullRefreshListScrollListener {

		public abstract void onScrollStateChanged(AbsListView view, int scrollState);

		public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}
	
	/**
	 * Smallest scaled pull that moves the header.
	 */
	private final int IDLE_DISTANCE=5;
	/**
	 * Offset Scaling
	 */
	private float shrink=2.5f;
	/**
	 * Press and release X positions, compared to detect a left swipe.
	 */
	float x1 = 0;
	float x2 = 0;

	public void setOnPullRefreshListScrollListener(onPullRefreshListScrollListener listener) {
		this.listener = listener;
	}

}
