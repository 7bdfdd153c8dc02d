package com.valvitor.widget.pulltorefresh.library.internal;

import android.view.View;

/**
 * Interface that allows PullToRefresh to abstract the default Empty View
 * functionality of GridView and ListView.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * This method allows PullToRefresh to show the Empty View from its own
	 * position.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View.
	 */
	public void setEmptyView(View emptyView);
}
