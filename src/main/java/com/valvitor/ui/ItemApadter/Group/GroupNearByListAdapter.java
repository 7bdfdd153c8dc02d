/*
 * Lists nearby groups (GroupNearByInfo) with an avatar, title, member count with a gender icon, a
 * distance in km and a synopsis. Rows whose changeFlag is set get a different background and a
 * visible flag icon. setData swaps the backing list without notifying, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.valvitor.ui.ItemApadter.Group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.utils.DrawableUtils;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class GroupNearByListAdapter extends BaseAdapter {
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;
	/**
	 * The holder is a field, but each getView overwrites it, so it is valid only within the
	 * current call.
	 */
	private ViewHolderGroupItem vhGroupItem = null;

	public GroupNearByListAdapter(Context context, ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only replaces the reference; the list redraws once notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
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

		if (convertView == null) {
			vhGroupItem = new ViewHolderGroupItem();
			convertView = inflater.inflate(R.layout.adapter_group_list_item_view, null);
			vhGroupItem.iv = (NetImageView) convertView.findViewById(R.id.avatar);
			vhGroupItem.tvName = (TextView) convertView.findViewById(R.id.group_name);
			vhGroupItem.tvAttr = (TextView) convertView.findViewById(R.id.group_attribute);
			vhGroupItem.tvDistance = (TextView) convertView.findViewById(R.id.group_distance);
			vhGroupItem.tvSign = (TextView) convertView.findViewById(R.id.group_signature);
			vhGroupItem.rl = (RelativeLayout) convertView.findViewById(R.id.headlines_change_group_layout);
			vhGroupItem.ivFlag = (ImageView) convertView.findViewById(R.id.headlines_flag);
			convertView.setTag(vhGroupItem);
		} else {
			vhGroupItem = (ViewHolderGroupItem) convertView.getTag();
		}
		GroupNearByInfo info = (GroupNearByInfo) getItem(position);
		vhGroupItem.iv.setRoundPx(5f);
		vhGroupItem.iv.load160X160Image(info.getAvatar());
		vhGroupItem.tvName.setText(info.getTitle());
		String tvAttr = String.format("%d/%d", info.getMemberCount(), info.getMaxMembers());
		vhGroupItem.tvAttr.setText(tvAttr);
		// Gender 1 gets the female group icon; any other value gets the male one.
		DrawableUtils.setDrawableDirection(vhGroupItem.tvAttr, info.getGender() == 1 ? R.drawable.icon_group_female
				: R.drawable.icon_group_male);
		// A distance of -1 leaves the text empty, which also clears any distance left on a
		// recycled row.
		String distance = "";
		if (info.getDistance() != -1) {
			// The value is divided by 1000 and shown with two decimals; for example, 1234 gives
			// "1.23km". %.2f follows the default locale, so the decimal separator can vary.
			distance += String.format("%skm", String.format("%.2f", info.getDistance() / 1000d));
		}
		vhGroupItem.tvDistance.setText(distance);
		vhGroupItem.tvSign.setText(info.getSynopsis());

		// Both branches set the background and icon visibility, so a recycled row never keeps
		// another item's highlight.
		if (info.isChangeFlag()) {
			vhGroupItem.rl.setBackgroundResource(R.color.color_f1fef6);
			vhGroupItem.ivFlag.setVisibility(View.VISIBLE);
		} else {
			vhGroupItem.rl.setBackgroundResource(R.color.abslv_item_comment_style);
			vhGroupItem.ivFlag.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolderGroupItem {
		public NetImageView iv;
		public TextView tvName;
		public TextView tvAttr;
		public TextView tvDistance;
		public TextView tvSign;
		private RelativeLayout rl;
		private ImageView ivFlag;
	}
}
