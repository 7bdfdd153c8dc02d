/*
 * Adapter that puts each MenuItem's text into a row, reusing convertView when one is given and
 * otherwise inflating the layout passed to the constructor.
 */
package com.valvitor.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each MenuItem's text in a row inflated from the given layout, whose root is a TextView.
 */
public class MenuItemArrayAdapter extends ArrayAdapter<MenuItem> {
	private int resource;
	private LayoutInflater inflater;

	public MenuItemArrayAdapter(Context context, int resource, List<MenuItem> items) {
		super(context, resource, items);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the layout root to be a TextView, or this throws ClassCastException.
		// Inflating with attachToRoot false leaves attaching the row to the ListView.
		TextView tv = (TextView) (convertView == null ? inflater.inflate(resource, parent, false)
				: convertView);
		tv.setText(getItem(position).getText());
		return tv;
	}
}
