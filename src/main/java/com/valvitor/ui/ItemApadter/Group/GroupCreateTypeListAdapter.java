package com.valvitor.ui.ItemApadter.Group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.request.group.GroupTypeInfo;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;

/**
 * Group types to choose from when creating a group; the chosen one (flag set) is shown selected.
 */
public class GroupCreateTypeListAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<Object> arrayList;

	public GroupCreateTypeListAdapter(Activity context, ArrayList<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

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
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			int padding = UIHelper.dipToPx(context, 15);
			tv.setPadding(padding, padding, padding, padding);
			tv.setSingleLine(true);
			tv.setTextSize(16);
			tv.setTextColor(context.getResources().getColorStateList(R.color.activity_group_create_type_btn));
		}
		GroupTypeInfo info = (GroupTypeInfo) getItem(position);
		tv.setText(info.getName());
		tv.setSelected(info.isFlag());
		return tv;
	}
}
