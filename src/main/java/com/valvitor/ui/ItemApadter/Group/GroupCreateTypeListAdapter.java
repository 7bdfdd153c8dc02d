/*
 * Shows each GroupTypeInfo as a PopupChoiceListAdapter row whose colours come from a colour state
 * list. The selected state, set from the flag, marks the chosen type, not showChosen.
 */
package com.valvitor.ui.ItemApadter.Group;

import android.app.Activity;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.request.group.GroupTypeInfo;
import com.valvitor.ui.ItemApadter.PopupChoiceListAdapter;

import java.util.ArrayList;

/**
 * Group types to choose from when creating a group; the chosen one (flag set) is shown selected.
 */
public class GroupCreateTypeListAdapter extends PopupChoiceListAdapter {

	public GroupCreateTypeListAdapter(Activity context, ArrayList<Object> arrayList) {
		super(context, arrayList);
	}

	@Override
	protected TextView newRow() {
		// Runs only for new rows; reused rows keep this colour list.
		TextView tv = super.newRow();
		tv.setTextColor(context.getResources().getColorStateList(R.color.activity_group_create_type_btn));
		return tv;
	}

	@Override
	protected void bind(TextView row, Object item) {
		GroupTypeInfo info = (GroupTypeInfo) item;
		row.setText(info.getName());
		// Set on every bind, since a reused row may still be selected from an earlier item.
		row.setSelected(info.isFlag());
	}
}
