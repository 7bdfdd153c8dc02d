/*
 * Lists the gifts of one user. Each row shows the gift icon and a name-times-amount label, whose
 * background depends on the gift type. All rows share one click listener. When the session is
 * logged in, it opens the received-gift screen for the userId given at construction; otherwise it
 * opens login.
 */
package com.valvitor.ui.ItemApadter.Space;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class SpaceGiftsListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WJGiftInfo> arrayList;
	private LayoutInflater infalter;
	/**
	 * The user whose gifts are shown. It is passed to the received-gift screen whichever row is
	 * tapped.
	 */
	private long userId;
	/**
	 * One listener instance serves every row, because the action does not depend on which gift was
	 * tapped.
	 */
	private GiftItemClick giftClick = new GiftItemClick();

	public SpaceGiftsListAdapter(Context context, ArrayList<WJGiftInfo> arrayList, long userId) {
		this.context = context;
		this.arrayList = arrayList;
		this.userId = userId;
		this.infalter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public WJGiftInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = infalter.inflate(R.layout.user_include_gift_item, null);
			vh.niv = (NetImageView) convertView.findViewById(R.id.avatar_imageview);
			vh.tv = (TextView) convertView.findViewById(R.id.tvGiftName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		WJGiftInfo gift = getItem(position);
		// The default image is set before loading, so it shows until the icon arrives or if
		// loading fails.
		vh.niv.setDefaultRes(R.drawable.wj_default_avatar);
		vh.niv.load160X160Image(gift.getIcon());
		// The label joins name, "x" and amount with no spaces. For example, "Rose" with amount 3
		// gives "Rosex3".
		StringBuffer sb = new StringBuffer();
		sb.append(gift.getName());
		sb.append("x");
		sb.append(gift.getAmount());
		vh.tv.setText(sb.toString());
		// Type 1 gets the charm background; every other value, including 0, gets the experience
		// background.
		if (gift.getGiftType() == 1) {
			vh.tv.setBackgroundResource(R.drawable.gift_name_charm);
		} else {
			vh.tv.setBackgroundResource(R.drawable.gift_name_experience);
		}

		convertView.setOnClickListener(giftClick);
		return convertView;
	}

	private class GiftItemClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (WJSession.sharedWJSession().isLogin()) {
				UIHelper.startReceivedGift(context, userId, 1);
			} else {
				// This cast needs the adapter to have been built with an Activity context; any
				// other Context throws ClassCastException here.
				UIHelper.startLoginActivity((Activity) context);
			}
		}
	}

	private class ViewHolder {
		private NetImageView niv;
		private TextView tv;
	}

}
