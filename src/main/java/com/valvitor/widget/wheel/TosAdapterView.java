/*
 * Base for adapter-backed view groups that hold a single selected position. The adapter observer
 * clamps that position into the new item range, lets the subclass drop its views through
 * onDataChanged, reports any change and requests layout. setSelection and subclasses report
 * through checkSelectionChanged, which compares against the last reported position, so repeated
 * calls with the same value notify only once.
 */
package com.valvitor.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * ViewGroup whose children come from an Adapter and which keeps one selected position. The
 * selection listener is told once each time the selected position changes, and once for the first
 * selection after setAdapter (which itself tells nobody).
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	protected T mAdapter;
	/**
	 * INVALID_POSITION when there are no items, otherwise 0 to count - 1.
	 */
	protected int mSelectedPosition = INVALID_POSITION;
	/**
	 * Last position given to the listener; reset by setAdapter so the first check after it always
	 * reports.
	 */
	private int mOldSelectedPosition = INVALID_POSITION;
	private OnItemSelectedListener mOnItemSelectedListener;

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = getCount();
			if (count == 0) {
				mSelectedPosition = INVALID_POSITION;
			} else if (mSelectedPosition < 0 || mSelectedPosition >= count) {
				// Out of range after a change: a negative position goes to 0 and a too-large one
				// to the last item, so 7 with 5 items becomes 4.
				mSelectedPosition = mSelectedPosition < 0 ? 0 : count - 1;
			}
			onDataChanged();
			checkSelectionChanged();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public T getAdapter() {
		return mAdapter;
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		mOldSelectedPosition = INVALID_POSITION;
		// Starts at the first item of a non-empty adapter.
		mSelectedPosition = getCount() > 0 ? 0 : INVALID_POSITION;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		onDataChanged();
		requestLayout();
		invalidate();
	}

	/** Called when the adapter or its data changed; the subclass drops what it built from the old data. */
	protected void onDataChanged() {
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public Object getSelectedItem() {
		return mSelectedPosition < 0 ? null : mAdapter.getItem(mSelectedPosition);
	}

	/** The view now showing the selected item, or null when it is not laid out. */
	public abstract View getSelectedView();

	public void setSelection(int position) {
		// Out-of-range positions are ignored, including every position on an empty adapter.
		if (position < 0 || position >= getCount()) {
			return;
		}
		mSelectedPosition = position;
		onSelectionSet();
		checkSelectionChanged();
	}

	/** Called after setSelection changed mSelectedPosition; the subclass moves its content there. */
	protected void onSelectionSet() {
		requestLayout();
	}

	/** Tells the listener when the selected position differs from the one it was last told. */
	protected void checkSelectionChanged() {
		if (mSelectedPosition == mOldSelectedPosition) {
			return;
		}
		// Recorded before the listener check, so a change made with no listener is not reported
		// later when one is set.
		mOldSelectedPosition = mSelectedPosition;
		if (mOnItemSelectedListener == null) {
			return;
		}
		if (mSelectedPosition >= 0) {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
					mAdapter.getItemId(mSelectedPosition));
		} else {
			// The position has fallen to INVALID_POSITION, as when the adapter emptied.
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}
}
