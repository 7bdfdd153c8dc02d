/*
 * Binds each gift in a SendGiftActivity list to a row. The ArrayAdapter base inflates the row, and
 * getView fills in the icon, name, gold price and a charm or experience bonus, then sends taps
 * back to the activity.
 */
package com.valvitor.ui.ItemApadter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.ui.Gift.SendGiftActivity;
import com.valvitor.ui.Gift.SendGiftFromPublish;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

/**
 * 礼物列表适配器
 * 
 */
public class GiftItemAdapter extends ArrayAdapter<Object> {
	/**
	 * Kept as the concrete activity type so that taps can call its gift-selection methods
	 * directly.
	 */
	private SendGiftActivity context;

	public GiftItemAdapter(SendGiftActivity context, int resource, int textViewResourceId, ArrayList<Object> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
	}

	private String getResourcesData(int resources)
	{
		return context.getResources().getString(resources);
	}

	/**
	 * Reuses the row built by ArrayAdapter, so the resource layout must contain every view id
	 * looked up here, and every item must be a WJGiftInfo.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		final WJGiftInfo giftInfo = (WJGiftInfo) this.getItem(position);

		NetImageView iv = (NetImageView) view.findViewById(R.id.avatar_imageview);
		iv.load160X160Image(giftInfo.getIcon());
		
		TextView tvGiftName = (TextView) view.findViewById(R.id.tvGiftName);
		tvGiftName.setText(giftInfo.getName());

		TextView priceView = (TextView) view.findViewById(R.id.tvPrice);
		priceView.setText(giftInfo.getGold() + getResourcesData(R.string.tv_gold));
		
		TextView valueView = (TextView) view.findViewById(R.id.tvValue);
		
		ViewGroup giftDesc = (ViewGroup) view.findViewById(R.id.gift_desc);
		
		// Gift type 1 shows a charm bonus on the charm background; every other type shows
		// experience, so experience 20 reads as the experience label followed by +20.
		if(giftInfo.getGiftType() == 1)
		{
			valueView.setText(getResourcesData(R.string.tv_charmval) + "+" + giftInfo.getCharm());
			giftDesc.setBackgroundResource(R.drawable.gift_name_charm);
		}
		else
		{
			valueView.setText(getResourcesData(R.string.tv_experience) + "+" + giftInfo.getExperience());
			giftDesc.setBackgroundResource(R.drawable.gift_name_experience);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When gifting comes from the space flow, the gift is first recorded as the
				// checked item on the activity; the send handler runs in both cases.
				if(SendGiftFromPublish.isGiftFromSpaceModel())
				{
					context.setCheckItemInfo(giftInfo);
				}
				context.onSendGiftClick(giftInfo);
			}
		});
		return view;
	}

}
