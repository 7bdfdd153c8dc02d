/*
 * Flows an adapter's item views into rows that wrap at the view's width and can be capped at a
 * number of rows. setAdapter registers a DataSetObserver that posts a flagged Bundle to the view's
 * CustomWidgetHandler, and CustomAdapter.notifyCustomListView runs bindItems. bindItems either
 * rebuilds every child or, in append mode, adds only the new positions. onMeasure and onLayout
 * apply the same wrap rule, so the rows that are measured are the rows that get placed.
 */
package com.valvitor.widget.wrapcontrol;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.valvitor.widget.wrapcontrol.callback.OnItemClickListener;
import com.valvitor.widget.wrapcontrol.result.CustomWidgetHandler;

/**
 * Lays the adapter's item views out left to right and wraps them into new rows, dividerWidth
 * apart in a row and dividerHeight apart between rows. With the max-row flag on, items past
 * maxRow rows are not shown. A change of the adapter's data rebuilds the items through the
 * view's CustomWidgetHandler.
 */
public class WrapListView extends ViewGroup {

	/** When true, a refresh only adds the views of items past the ones already shown. */
	private static boolean addChildType = false;

	private CustomAdapter customAdapter;
	private OnItemClickListener onItemClickListener;
	private CustomWidgetHandler handler;
	private int dividerWidth, dividerHeight;
	private int maxRow = Integer.MAX_VALUE;
	private boolean maxRowFlag = false;

	/**
	 * Neither callback rebinds directly: both only post the message, and the
	 * "getRefreshThreadHandler" flag is the only data it carries.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			Bundle b = new Bundle();
			b.putBoolean("getRefreshThreadHandler", true);
			sendMsgHanlder(handler, b);
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WrapListView(Context context) {
		super(context);
		handler = new CustomWidgetHandler(this);
	}

	public WrapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new CustomWidgetHandler(this);
	}

	/** Wraps the item adapter; the view's handler asks it to re-bind the items. */
	public static class CustomAdapter {
		private ListAdapter adapter;

		CustomAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		public ListAdapter getAdapter() {
			return adapter;
		}

		public void notifyCustomListView(WrapListView listView) {
			listView.bindItems();
		}
	}

	public static void setAddChildType(boolean type) {
		addChildType = type;
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first; otherwise it would keep posting refreshes into
		// this view.
		if (customAdapter != null) {
			customAdapter.getAdapter().unregisterDataSetObserver(observer);
		}
		customAdapter = new CustomAdapter(adapter);
		adapter.registerDataSetObserver(observer);
		// addChildType is static, so this reset to a full rebuild applies to every WrapListView,
		// not only this one.
		setAddChildType(false);
		bindItems();
	}

	public CustomAdapter getCustomAdapter() {
		return customAdapter;
	}

	@Override
	public CustomWidgetHandler getHandler() {
		return handler;
	}

	public void sendMsgHanlder(Handler handler, Bundle data) {
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		requestLayout();
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
		requestLayout();
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
		requestLayout();
	}

	public void setMaxRowFlag(boolean maxRowFlag) {
		this.maxRowFlag = maxRowFlag;
		requestLayout();
	}

	private void bindItems() {
		// setAdapter must have run first, because customAdapter is null until then.
		ListAdapter adapter = customAdapter.getAdapter();
		int start = 0;
		if (addChildType) {
			// Append mode keeps the existing children and starts at the child count. With 3
			// children and 5 items it adds positions 3 and 4; if the adapter shrank, nothing is
			// removed.
			start = getChildCount();
		} else {
			removeAllViews();
		}
		for (int i = start; i < adapter.getCount(); i++) {
			final int position = i;
			// No convert view is passed, so every bind inflates fresh views.
			final View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The item id is read from the current adapter when the click happens, and
						// the parent argument is always null.
						onItemClickListener.onItemClick(null, child, position, customAdapter.getAdapter().getItemId(position));
					}
				}
			});
			addView(child);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width nothing ever wraps, and all items share one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int rows = 0, rowWidth = 0, rowHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// A row starts at the first item or when the next item plus its divider would
			// overflow. With maxWidth 300, dividerWidth 10 and items 100 wide, the row widths grow
			// 100 and 210, and the third item (320) opens a new row. An item wider than maxWidth
			// still gets a row of its own.
			if (rows == 0 || rowWidth + dividerWidth + w > maxWidth) {
				// With the flag on, the item that would open row maxRow+1, and every item after
				// it, adds nothing to the size.
				if (maxRowFlag && rows >= maxRow) {
					break;
				}
				// Finished rows add their height and a divider here. The last row's height is
				// added after the loop, so a view with no children measures as its padding alone.
				height += rows == 0 ? 0 : rowHeight + dividerHeight;
				rows++;
				rowWidth = w;
				rowHeight = child.getMeasuredHeight();
			} else {
				rowWidth += dividerWidth + w;
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}
			widest = Math.max(widest, rowWidth);
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge is in the view's own coordinates. The wrap test below is onMeasure's test
		// shifted by the left padding, so items break into the same rows.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rows = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (rows == 0 || x + dividerWidth + w > maxRight) {
				if (maxRowFlag && rows >= maxRow) {
					// Items past the last allowed row get no room.
					for (int j = i; j < getChildCount(); j++) {
						// Zero-size bounds keep these children from drawing at their previous
						// position.
						getChildAt(j).layout(0, 0, 0, 0);
					}
					break;
				}
				y += rows == 0 ? 0 : rowHeight + dividerHeight;
				x = getPaddingLeft();
				rows++;
				rowHeight = 0;
			} else {
				// The horizontal divider goes only between items in the same row, never before a
				// row's first item.
				x += dividerWidth;
			}
			child.layout(x, y, x + w, y + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
