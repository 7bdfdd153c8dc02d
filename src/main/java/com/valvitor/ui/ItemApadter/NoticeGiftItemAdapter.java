/*
 * Lists received-gift notices backed by JSON objects, using a view-holder row. Each object's
 * "content" string is parsed into a user and a gift. The row shows the sender, a charm or
 * experience bonus, the gift icon, the name and count, the price and the time. The bonus label,
 * the price text and the time are formed from string resources joined with the gift's numbers.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeGiftItemAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's own list.
	 */
	private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
	
	public NoticeGiftItemAdapter(Context context, ArrayList<JSONObject> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Looks up a string resource through the context kept at construction.
	 */
	private String getResourcesData(int resources) {
		return context.getResources().getString(resources);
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
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_receivedgift, null);
			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvExperienceAdd = (TextView) convertView.findViewById(R.id.tvExperienceAdd);
			vh.nivGift = (NetImageView) convertView.findViewById(R.id.ivGift);
			vh.tvGiftNum  = (TextView) convertView.findViewById(R.id.tvGiftNum);
			vh.tvGiftPrice  = (TextView) convertView.findViewById(R.id.tvPrice);
			vh.tvGiftTime  = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final JSONObject obj = (JSONObject) getItem(position);
		JSONObject contentObj;
		WJUserInfo userInfo;
		WJGiftInfo giftInfo;
		try {
			contentObj = new JSONObject(obj.optString("content"));
			userInfo = new WJUserInfo(contentObj.getJSONObject("user"));
			giftInfo = new WJGiftInfo(contentObj.getJSONObject("gift"));
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the row keeps whatever a recycled view last displayed.
			return convertView;
		}
		
		//设置头像
		vh.hiv.load80X80Image(userInfo.getAvatar());
		vh.hiv.setAuth(userInfo.getAuthenticate() != 0);
		vh.tvNick.setText(userInfo.getNick());
		// Gift type 1 shows the charm bonus; every other type shows experience. The bonus is the
		// per-unit value times amount, e.g. charm 5 with amount 3 gives charm label + "+15".
		if (giftInfo.getGiftType() == 1) {
			vh.tvExperienceAdd.setBackgroundResource(R.drawable.gift_name_charm);
			vh.tvExperienceAdd.setText(getResourcesData(R.string.tv_charmval) + "+" + (giftInfo.getCharm() * giftInfo.getAmount()));
		} else {
			vh.tvExperienceAdd.setBackgroundResource(R.drawable.gift_name_experience);
			vh.tvExperienceAdd.setText(getResourcesData(R.string.tv_experience) + "+" + (giftInfo.getExperience() * giftInfo.getAmount()));
		}
		vh.nivGift.load160X160Image(giftInfo.getIcon());
		// E.g. name Rose, amount 3 gives the gift label, "：Rosex3".
		vh.tvGiftNum.setText(getResourcesData(R.string.gift)+"："+giftInfo.getName()+"x"+giftInfo.getAmount());
		// A gold of 0 shows free_charge. Otherwise it shows the single gold value, not multiplied
		// by amount, followed by the gold unit.
		vh.tvGiftPrice.setText(getResourcesData(R.string.price)+"："+((0==giftInfo.getGold())?getResourcesData(R.string.free_charge)
				:(giftInfo.getGold() + getResourcesData(R.string.tv_gold))));
		// Time comes from the outer object's createtime, formatted by timeT5.
		vh.tvGiftTime.setText(getResourcesData(R.string.time)+"："+ToolUtils.timeT5(obj.optLong("createtime")));
		
		return convertView;
	}
	private class ViewHolder {
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private TextView  tvExperienceAdd;
		private NetImageView nivGift;
		private TextView  tvGiftNum;
		private TextView  tvGiftPrice;
		private TextView  tvGiftTime;
    }
}
