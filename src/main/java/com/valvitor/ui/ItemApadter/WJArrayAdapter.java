/*
 * Keeps the row layout and an inflater from the context, so getView can return a recycled row
 * unchanged or inflate a new one without attaching it to the parent. Filling in the row is left to
 * subclasses that override getView.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter whose getView only inflates (or reuses) the row layout; subclasses fill it in.
 * The text view id is kept for ArrayAdapter but never bound.
 */
public class WJArrayAdapter<T> extends ArrayAdapter<T> {
	private int resource;
	private LayoutInflater inflater;

	public WJArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is returned unchanged, so a subclass has to rebind it.
		if (convertView != null) {
			return convertView;
		}
		return inflater.inflate(resource, parent, false);
	}
}
