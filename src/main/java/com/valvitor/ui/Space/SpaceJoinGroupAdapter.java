/*
 * Inflates one row per WJGroupInfo from adapter_item_space_join_group and fills in its avatar and
 * title. A ViewHolder kept in the row's tag holds the two child views, so reused rows skip
 * findViewById and only get new data.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.WJGroupInfo;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

/**
 * The groups a user has joined, as shown in a space: avatar and title, in list order.
 */
public class SpaceJoinGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<WJGroupInfo> arrayList;

	public SpaceJoinGroupAdapter(Activity context, ArrayList<WJGroupInfo> arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public WJGroupInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with a null parent, so layout params on the row's root are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.adapter_item_space_join_group, null);
			vh.iv = (NetImageView) convertView.findViewById(R.id.adapter_space_join_group_header);
			vh.tv = (TextView) convertView.findViewById(R.id.adapter_space_join_group_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		WJGroupInfo info = getItem(position);
		// Both fields are set on every call, since a reused row still shows its previous group.
		vh.iv.load80X80Image(info.getAvatar());
		vh.tv.setText(info.getTitle());
		return convertView;
	}

	private class ViewHolder {
		public NetImageView iv;
		public TextView tv;
	}
}
