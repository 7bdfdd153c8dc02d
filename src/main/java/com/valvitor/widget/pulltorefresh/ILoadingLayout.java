package com.valvitor.widget.pulltorefresh;

/**
 * Header or footer of PullToRefreshListView. The list moves it with setScroll and tells it which
 * state to show through the *Impl calls; implementations are Views.
 */
public interface ILoadingLayout {

	/**
	 * Height that has to be pulled before a release refreshes; the hidden offset is minus this.
	 */
	public int getContentHeight();

	public int getScroll();

	public void setScroll(int value);

	public void pullToRefreshImpl();

	public void refreshingImpl();

	public void releaseToRefreshImpl();

	public void resetImpl();
}
