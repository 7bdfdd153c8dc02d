package com.valvitor.widget.pulltorefresh;

/**
 * Pull-down State .
 */
public enum PullToRefreshState {

	/**
	 * Pull to Refresh State:Drop down
	 */
	PULL_To_REFRESH,

	/**
	 * Release to Refresh State:Pull to State
	 */
	RELEASE_To_REFRESH,

	/**
	 * refreshing State
	 */
	REFRESHING,

	/**
	 * Normal initialization State
	 */
	DONE,

}
