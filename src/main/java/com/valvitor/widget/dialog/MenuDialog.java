/*
 * Dialog with a translucent, title-less theme that shows a titled list of MenuItem entries.
 * setMenuItems builds the whole content view, list and adapter, so nothing is visible and
 * getListView returns null until it runs. A row tap looks up the MenuItem at that position and
 * forwards it to the OnMenuItemClick callback when one is set. Touching the content layout
 * dismisses the dialog, and the tag holds any object the caller attaches.
 */
package com.valvitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;

import java.util.List;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {
	private String title;
	private Context context;
	private ListView listView;
	private Object tag;
	private MenuItemArrayAdapter adapter;

	public MenuDialog(Context context, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No content is set here; setMenuItems supplies it.
		super.onCreate(savedInstanceState);
	}

	public void setMenuItems(List<MenuItem> items) {
		adapter = new MenuItemArrayAdapter(context, R.layout.listitem_dialog,
				items);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_menu,
				(ViewGroup) findViewById(R.id.dialog_layout_root));
		// Each call replaces the content view and the adapter, so calling again rebuilds the whole
		// list.
		setContentView(layout);
		TextView titleView = (TextView) layout
				.findViewById(R.id.dialog_menu_title);
		titleView.setText(title);
		listView = (ListView) layout.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false means this listener does not consume the event.
				return false;
			}
		});
	}

	public interface OnMenuItemClick {
		void onItemClick(final MenuItem m);
	}

	public void setTag(Object obj) {
		this.tag = obj;
	}

	public Object getTag() {
		return this.tag;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is always set by this point, because this listener is registered only inside
		// setMenuItems.
		MenuItem m = adapter.getItem(position);
		if (onMenuItemClick != null) {
			this.onMenuItemClick.onItemClick(m);
		}
	}

	/**
	 * Starts as null; a tap then only runs the lookup and nothing else.
	 */
	private OnMenuItemClick onMenuItemClick;

	public OnMenuItemClick getOnMenuItemClick() {
		return onMenuItemClick;
	}

	public void setOnMenuItemClick(
			OnMenuItemClick onMenuItemClick) {
		this.onMenuItemClick = onMenuItemClick;
	}
}
