package com.valvitor.widget.pulltorefresh.swipe;

/**
 * Swipe listener interface
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 *
	 * @param position
	 *            Position of the item
	 * @param toRight
	 *            If open to right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 *
	 * @param position
	 *            Position of the item
	 * @param fromRight
	 *            If close from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when open starts
	 *  @param position
	 *            Position of the item
	 * @param action
	 *          swipe action
	 * @param right
	 *            If swiping to right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when close starts
	 * @param position
	 *            Position of the item
	 * @param right
	 *            If swiping to right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when an item moves
	 * @param position Position of the item
	 * @param x  Horizontal movement value
	 */
	void onMove(int position, float x);

	/**
	 * Called when reach first list item
	 */
	void onFirstListItem();

	/**
	 * Called when reach last list item
	 */
	void onLastListItem();

	/**
	 * Called when click front view
	 * @param position
	 *              Position of the item
	 */
	void onClickFrontView(int position);

	/**
	 * Called when click back view
	 * @param position
	 *          Position of the item
	 */
	void onClickBackView(int position);

	/**
	 * @see android.widget.AbsListView.MultiChoiceModeListener#onItemCheckedStateChanged
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when user enters choice mode
	 */
	void onChoiceStarted();

	/**
	 * Called when user leaves choice mode
	 */
	void onChoiceEnded();

	/**
	 * Called when user deletes one or multiple item.
	 * @param reverseSortedPositions  An array of positions to delete, sorted in descending order.
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when the list changed.
	 */
	void onListChanged();

	/**
	 * @param position
	 *            Position of the item
	 * @return the swipe mode to use for the item at {@code position}
	 */
    int onChangeSwipeMode(int position);

}
