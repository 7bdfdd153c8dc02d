/*
 * Turns scroll events from a PullToRefreshListView into in/out callbacks. The constructor
 * registers a scroll listener that caches the last scroll state and first visible item. It calls
 * distributionScrollMode only when one of them changes, and modeState picks the rule. Events
 * arriving before setOnListScrollListener is called are dropped.
 */
package com.valvitor.utils;

import android.widget.AbsListView;

import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

/**
 * ListView状态监听
 */
public class ListScrollStateUtils {
	private OnListScrollListener listener;
	private int firstVisibleItem = 0;
	private int scrollState = 0;
	private int firstStateItem;
	private StateMode modeState = StateMode.MODE_FIRST_SCROLL_STATE;

	public enum StateMode {
		MODE_FIRST_SCROLL_STATE, MODE_FIRST_VISIBLE
	}

	public interface OnListScrollListener {
		/**
		 * 滚动出窗
		 */
		public void onScrollOut();

		/**
		 * 滚动进窗
		 */
		public void onScrollIn();
	}

	public ListScrollStateUtils(PullToRefreshListView listView) {
		this(listView, ListScrollStateUtils.StateMode.MODE_FIRST_SCROLL_STATE);
	}

	public ListScrollStateUtils(PullToRefreshListView listView,
			StateMode modeState) {
		this(listView, modeState, 0);
	}

	public ListScrollStateUtils(PullToRefreshListView listView,
			StateMode modeState, int firstStateItem) {
		super();
		this.modeState = modeState;
		this.firstStateItem = firstStateItem;
		initListListener(listView);
	}

	private void initListListener(PullToRefreshListView listView) {
		// 用于监听状态
		listView
				.setOnPullRefreshListScrollListener(new PullToRefreshListView.onPullRefreshListScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int newScrollState) {
						// Both cached values start at 0, so early events reporting idle or item 0
						// produce no callback.
						if (scrollState != newScrollState) {
							scrollState = newScrollState;
							distributionScrollMode(firstVisibleItem,
									scrollState);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						if (ListScrollStateUtils.this.firstVisibleItem != firstVisibleItem) {
							ListScrollStateUtils.this.firstVisibleItem = firstVisibleItem;
							distributionScrollMode(firstVisibleItem,
									scrollState);
						}
					}

				});

	}

	/**
	 * modeState is read on every event, so setStateMode takes effect on the next change.
	 */
	private void distributionScrollMode(int firstVisibleItem, int scrollState) {
		if (listener != null) {
			switch (modeState) {
			case MODE_FIRST_SCROLL_STATE:
				inviteSpaceScrollState(firstVisibleItem, scrollState);
				break;
			case MODE_FIRST_VISIBLE:
				inviteWanderWillScrollState(firstVisibleItem);
				break;
			}
		}

	}

	/**
	 * Reports in only when the list rests idle exactly at firstStateItem. Example with
	 * firstStateItem 0: idle at the top gives onScrollIn, and flinging at the top or any other
	 * position gives onScrollOut.
	 */
	private void inviteSpaceScrollState(int firstVisibleItem, int scrollState) {
		if (firstVisibleItem == firstStateItem) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				listener.onScrollIn();
			} else {
				listener.onScrollOut();
			}
		} else {
			listener.onScrollOut();
		}
	}

	/**
	 * Reports in only above firstStateItem. Example with 3: first visible 2 gives in, and 3 or
	 * more gives out. With the default of 0, every change reports out.
	 */
	private void inviteWanderWillScrollState(int firstVisibleItem) {
		if (firstVisibleItem >= firstStateItem) {
			listener.onScrollOut();
		} else {
			listener.onScrollIn();
		}
	}

	/**
	 * 设置监听
	 */
	public void setOnListScrollListener(OnListScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * 监听状态模式
	 */
	public void setStateMode(StateMode modeState) {
		this.modeState = modeState;
	}
}
