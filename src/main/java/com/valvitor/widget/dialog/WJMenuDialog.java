/*
 * Dialog with a translucent, title-less theme that shows a titled list of MenuItem entries, with
 * the title given as a string or a resource id. setMenuItems builds the content view, list and
 * adapter; setItemClickListener then installs the caller's AdapterView listener directly on that
 * list. Touching the content layout dismisses the dialog, and the tag holds any object the caller
 * attaches.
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

public class WJMenuDialog extends Dialog {
	private String title;
	private Context context;
	private ListView listView;
	private Object tag;

	public WJMenuDialog(Context context, int resId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.title = context.getResources().getString(resId);
	}

	public WJMenuDialog(Context context, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setMenuItems(List<MenuItem> items) {
		// The adapter is kept only locally; a click listener can reach it through the parent
		// argument.
		MenuItemArrayAdapter adapter = new MenuItemArrayAdapter(context,
				R.layout.listitem_dialog, items);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_menu,
				(ViewGroup) findViewById(R.id.dialog_layout_root));
		setContentView(layout);
		TextView titleView = (TextView) layout
				.findViewById(R.id.dialog_menu_title);
		titleView.setText(title);
		listView = (ListView) layout.findViewById(R.id.listview);
		listView.setAdapter(adapter);

		// Touching the layout dismisses the dialog; returning false leaves the event unconsumed by
		// this listener.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		// listView is assigned only in setMenuItems, so that must run first. A row tap does not
		// dismiss the dialog unless the given listener does so.
		listView.setOnItemClickListener(listener);
	}

	public void setTag(Object obj) {
		this.tag = obj;
	}

	public Object getTag() {
		return this.tag;
	}
}
