/*
 * Lists received gifts whose items are WJGiftInfo objects carrying an optional sender. The
 * WJArrayAdapter base supplies the row. getView fills in the sender avatar and nick, a charm or
 * experience bonus, the gift icon, the name and count, the total price and the time. It then tags
 * the row with the sender's id, or null when there is no sender.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class ReceivedGiftItemAdapter extends WJArrayAdapter<Object> {
	public ReceivedGiftItemAdapter(Context context, ArrayList<Object> arrayList) {
		super(context, R.layout.listitem_receivedgift, R.id.nick, arrayList);
	}

	private String getResourcesData(int resources) {
		return getContext().getResources().getString(resources);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// Items must be WJGiftInfo despite the Object list type.
		WJGiftInfo giftInfo = (WJGiftInfo) getItem(position);

		WJUserInfo user = giftInfo.getUser();
		// Without a user, the avatar is hidden, the nick is left as it was and the tag becomes null.
		HeadImageView imageView = (HeadImageView) view.findViewById(R.id.avatar);
		if (null != user) {
			imageView.setVisibility(View.VISIBLE);
			imageView.load80X80Image(user.getAvatar());
			imageView.setAuth(user.getAuthenticate() != 0);
			setText(view.findViewById(R.id.nick), user.getNick());
		} else {
			imageView.setAuth(false);
			imageView.setVisibility(View.INVISIBLE);
		}

		TextView tvExperienceAdd = (TextView) view.findViewById(R.id.tvExperienceAdd);
		// Type 1 shows charm times amount; any other type shows experience times amount, e.g.
		// experience 4 with amount 2 gives "+8".
		if (giftInfo.getGiftType() == 1) {
			tvExperienceAdd.setBackgroundResource(R.drawable.gift_name_charm);
			setText(tvExperienceAdd, getResourcesData(R.string.tv_charmval) + "+" + (giftInfo.getCharm() * giftInfo.getAmount()));
		} else {
			tvExperienceAdd.setBackgroundResource(R.drawable.gift_name_experience);
			setText(tvExperienceAdd, getResourcesData(R.string.tv_experience) + "+" + (giftInfo.getExperience() * giftInfo.getAmount()));
		}

		NetImageView ivGift = (NetImageView) view.findViewById(R.id.ivGift);
		ivGift.load160X160Image(giftInfo.getIcon());

		setText(view.findViewById(R.id.tvGiftNum), getResourcesData(R.string.gift) + "：" + giftInfo.getName() + "x" + giftInfo.getAmount());
		// Here the price is gold times amount, e.g. gold 10 and amount 3 gives "30" plus the gold
		// unit. A gold of 0 shows the charm label followed by free_charge.
		setText(view.findViewById(R.id.tvPrice), getResourcesData(R.string.price) + "："
				+ ((0 == giftInfo.getGold()) ? (getResourcesData(R.string.tv_charmval) + getResourcesData(R.string.free_charge))
						: ((giftInfo.getGold() * giftInfo.getAmount()) + getResourcesData(R.string.tv_gold))));

		// The time comes from the gift object itself and is formatted by timeT5.
		setText(view.findViewById(R.id.tvTime), getResourcesData(R.string.time) + "：" + ToolUtils.timeT5(giftInfo.getTime()));
		view.setTag(null != user ? Long.valueOf(user.getUserID()) : null);
		return view;
	}

	/**
	 * The view must be a TextView, or the cast throws.
	 */
	private void setText(View view, String text) {
		((TextView) view).setText(text);
	}

}
