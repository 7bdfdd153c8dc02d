/*
 * Renders GroupJoinInfo rows with a rounded avatar, the group title, a "members / max" count and
 * the group's info text. The list is kept by reference and must hold only GroupJoinInfo, since
 * getView casts each item. A ViewHolder in the row tag lets recycled rows reuse their looked-up
 * views.
 */
package com.valvitor.ui.ItemApadter.Group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupJoinInfo;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class GroupJoinListAdapter extends BaseAdapter {
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;

	public GroupJoinListAdapter(Context context, ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_group_list_item_view, null);
			vh.iv = (NetImageView) convertView.findViewById(R.id.avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.group_name);
			vh.tvAttr = (TextView) convertView.findViewById(R.id.group_attribute);
			vh.tvSign = (TextView) convertView.findViewById(R.id.group_signature);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		GroupJoinInfo info = (GroupJoinInfo) getItem(position);
		// The corner radius of 5 is set before the image load on every bind.
		vh.iv.setRoundPx(5f);
		vh.iv.load80X80Image(info.getAvatar());
		vh.tvName.setText(info.getTitle());
		// Shows current over maximum members; for example, 12 and 50 give "12 / 50".
		vh.tvAttr.setText(String.format("%d / %d", info.getMemberCount(), info.getMaxMemberCount()));
		vh.tvSign.setText(info.getInfo());
		return convertView;
	}

	private class ViewHolder {
		public NetImageView iv;
		public TextView tvName;
		public TextView tvAttr;
		public TextView tvSign;
	}

}
