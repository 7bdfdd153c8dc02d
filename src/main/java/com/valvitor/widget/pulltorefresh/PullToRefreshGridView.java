/*
 * Shows a grid inside the pull-to-refresh list by wrapping the caller's adapter in a row adapter.
 * Each list row is a horizontal LinearLayout holding up to numColumns item views taken from the
 * wrapped adapter. Item width is derived from the screen width, the column count and the
 * horizontal spacing, and both setters recompute it. The wrapping happens in setAdapter, so the
 * column count should be set before the adapter. notifyDataSetChanged rewraps the adapter to pick
 * up new contents.
 */
package com.valvitor.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.valvitor.utils.Logger;

/**
 * GridView PullRefresh Component.
 */
public class PullToRefreshGridView extends PullToRefreshListView {

	private Logger logger = new Logger(getClass().getSimpleName());

	/** 
	 * Spacing between grid item in the vertical direction. 
	 */
	private int verticalSpacing;

	/** 
	 * Spacing between grid item in the horizontal direction.
	 */
	private int horizontalSpacing;

	/** 
	 * Default 1 Column. 
	 */
	private int numColumns = 1;

	/** 
	 * Item width. 
	 */
	private int itemWidth;

	/** 
	 * GridView width. 
	 */
	private int width;

	/** 
	 * If flagWide is true, it is real square frame , in addition WrapContentLayout.
	 */
	private boolean flagWide = false;

	public PullToRefreshGridView(Context context) {
		super(context);
		initContent(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}

	private void initContent(Context context) {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		// Both spacing fields are still 0 here, so these conversions leave them at 0; later values
		// arrive through the setters as raw pixels, with no dip conversion.
		verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				verticalSpacing, dm);
		horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				horizontalSpacing, dm);

		// Integer division: a 1080-pixel screen with 3 columns and 10-pixel spacing gives (1080 -
		// 20) / 3 = 353.
		itemWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;

		logger.i("Pull Refresh GridView Itme width :" + itemWidth);

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(initFormatListAdapter(adapter));
	}

	/**
	 * Rewraps the given adapter and rebuilds the row count from its current size; the list's
	 * adapter is replaced rather than notified.
	 */
	public void notifyDataSetChanged(ListAdapter adapter) {
		setAdapter(adapter);
	}

	private ListAdapter initFormatListAdapter(ListAdapter adapter) {
		int size = adapter.getCount();
		// Size and remainder are captured once here, so the row adapter does not follow later
		// changes to the wrapped adapter's count; 7 items in 3 columns give remainder 1.
		final int remainder = size % numColumns;
		logger.i("ListAdapter Size:" + size);
		ListAdapter mAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and their existing children are offered back to the
				// wrapped adapter as convertViews for the matching column.
				LinearLayout rlParent = (LinearLayout) convertView;
				if (rlParent == null) {
					rlParent = new LinearLayout(getContext());
					rlParent.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					rlParent.setOrientation(LinearLayout.HORIZONTAL);
				}

				View[] views = null;
				int columns;

				// Only the last row can be partial: with 7 items in 3 columns, rows 0 and 1 hold 3
				// items and row 2 holds 1.
				if (position == getCount() - 1 && remainder != 0) {
					columns = remainder;
				} else if (position < getCount()) {
					columns = numColumns;
				} else {
					columns = -1;
				}
				logger.i(" Columns : " + columns + " ** " + position);
				views = new View[columns];

				for (int i = 0; i < columns; i++) {
					View convertItem = rlParent.getChildAt(i);
					// Row position maps to item index numColumns * position + i, so in a 3-column
					// grid row 2, column 0 shows item 6.
					View v = adapter.getView(numColumns * position + i, convertItem, parent);
					setLayoutParams(v);
					views[i] = v;
				}
				// Children are detached before re-adding, because the wrapped adapter may have
				// returned the very views just read from this row.
				rlParent.removeAllViews();

				for (View v : views) {
					rlParent.addView(v);
				}

				return rlParent;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				int resultPosition = position;
				return resultPosition;
			}

			@Override
			public int getCount() {
				// Rounds up: 7 items over 3 columns give 2 full rows plus 1 partial row, 3 in
				// total.
				int count = size / numColumns;
				if (remainder != 0) {
					count++;
				}
				logger.i("Custom ListAdapter Count : " + count);
				return count;
			}

		};
		return mAdapter;
	}

	/**
	 * With flagWide each cell is a square of itemWidth on each side; otherwise the width is fixed
	 * and the height follows the content.
	 */
	private void setLayoutParams(View view) {
		if (isFlagWide()) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
		} else {
			view.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * numColumns must be at least 1, since it divides the available width; changing it after
	 * setAdapter needs another setAdapter call to rebuild the rows.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		itemWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;
		logger.i("Pull Refresh GridView Itme width :" + itemWidth);
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	/**
	 * Taken as pixels; the new itemWidth reaches existing rows only when they are next bound.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		itemWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;
		logger.i("Pull Refresh GridView Itme width :" + itemWidth);
	}

	public boolean isFlagWide() {
		return flagWide;
	}

	public void setFlagWide(boolean flagWide) {
		this.flagWide = flagWide;
	}

}
