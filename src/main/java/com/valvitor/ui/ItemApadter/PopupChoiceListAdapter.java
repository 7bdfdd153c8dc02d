/*
 * Turns a list of any items into single-line TextView rows. getView reuses the recycled row or
 * asks newRow for a styled one, then hands it and its item to the subclass's bind. Subclasses may
 * restyle rows by overriding newRow, and call showChosen to colour the chosen item.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;

import java.util.List;

/**
 * A one-line text row for each item of a list to choose from; subclasses say what a row shows.
 */
public abstract class PopupChoiceListAdapter extends BaseAdapter {

	protected Activity context;
	/**
	 * Held by reference and read on every call, so the owner must call notifyDataSetChanged after
	 * changing it.
	 */
	private List<?> arrayList;

	public PopupChoiceListAdapter(Activity context, List<?> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	/** Shows the item in its row. */
	protected abstract void bind(TextView row, Object item);

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are built only by newRow, so a recycled row is always a TextView. bind runs every
		// time and must set everything that differs per item.
		TextView tv = convertView != null ? (TextView) convertView : newRow();
		bind(tv, getItem(position));
		return tv;
	}

	protected TextView newRow() {
		TextView tv = new TextView(context);
		// AbsListView params, because the row sits directly in a list view.
		tv.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		int padding = UIHelper.dipToPx(context, 15);
		tv.setPadding(padding, padding, padding, padding);
		tv.setSingleLine(true);
		tv.setTextSize(16);
		return tv;
	}

	/** The chosen row is white and highlighted; the others are grey. */
	protected void showChosen(TextView row, boolean chosen) {
		if (chosen) {
			row.setBackgroundColor(Color.WHITE);
			row.setTextColor(context.getResources().getColor(R.color.color_fe8352));
		} else {
			row.setBackgroundColor(Color.parseColor("#DADADA"));
			row.setTextColor(context.getResources().getColor(R.color.font_title));
		}
	}
}
