/*
 * Shows user search results for the invite flow as rows in the same layout as the invite-members
 * child rows. Each row shows the avatar, authentication badge, nickname and a check icon from the
 * result's check flag. Row ids are user IDs, and inflated rows keep their views in a ViewHolder
 * tag for reuse.
 */
package com.valvitor.ui.ItemApadter.Group.headlines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.headlines.InviteSearchInfo;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

public class InviteSearchUserListAdapter extends BaseAdapter {

	private ArrayList<InviteSearchInfo> arrayList;
	private LayoutInflater inflater;

	public InviteSearchUserListAdapter(Context context,
			ArrayList<InviteSearchInfo> arrayList) {
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public InviteSearchInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the user's ID rather than the position; hasStableIds is not overridden, so
		// BaseAdapter still reports ids as unstable.
		return arrayList.get(position).getUserID();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// Reusing the child layout makes search results look the same as rows in the
			// expandable invite list.
			view = inflater.inflate(R.layout.adapter_invite_members_children,
					null);
			holder.hiv = (HeadImageView) view
					.findViewById(R.id.avatar);
			holder.tvNick = (TextView) view
					.findViewById(R.id.nick);
			holder.iv = (ImageView) view
					.findViewById(R.id.check_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		InviteSearchInfo info = getItem(position);
		holder.hiv.load80X80Image(info.getAvatar());
		// Any nonzero authenticate value shows the badge.
		holder.hiv.setAuth(info.getAuthenticate() != 0);
		holder.tvNick.setText(info.getNick());
		// Same mapping as the invite list: -1 gives the grey pass icon, 0 the normal icon, 1 the
		// clicked icon, and any other value keeps the normal icon.
		int resources = R.drawable.icon_check_green_normal;
		switch (info.getCheckFlag()) {
		case -1:
			resources = R.drawable.icon_check_gray_pass;
			break;
		case 0:
			resources = R.drawable.icon_check_green_normal;
			break;
		case 1:
			resources = R.drawable.icon_check_green_click;
			break;
		}
		holder.iv.setImageResource(resources);
		return view;
	}

	private class ViewHolder {
		private HeadImageView hiv;
		private TextView tvNick;
		private ImageView iv;
	}

}
