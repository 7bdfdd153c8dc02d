/*
 * Shows follower notices from a list of JSON objects, one row per object. It inflates the row once
 * and caches its child views in a ViewHolder stored as the view's tag. Each getView parses the
 * nested "content" JSON into a user and fills the avatar, auth badge, nick, signature, gender, age
 * and time.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeFollowerItemAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The initial list is discarded by the constructor. The adapter keeps the caller's list
	 * reference, so getCount and getItem read that list directly.
	 */
	private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
	
	public NoticeFollowerItemAdapter(Context context, ArrayList<JSONObject> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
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
		// The id is just the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A fresh row is inflated only when there is nothing to reuse. Recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_notice_common_2, null);
			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
			vh.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
			vh.tvSingture = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		JSONObject obj = (JSONObject) getItem(position);
		JSONObject contentObj;
		WJUserInfo userInfo;
		// If parsing fails, the row is returned as is; a recycled row still shows the previous
		// item's data.
		try {
			contentObj = new JSONObject(obj.optString("content"));
			userInfo = new WJUserInfo(contentObj.getJSONObject("user"));
		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}
		vh.tvTime.setText(ToolUtils.timeT7(obj.optLong("createtime")));
		vh.hiv.load160X160Image(userInfo.getAvatar());
		// Any nonzero authenticate value turns the badge on.
		vh.hiv.setAuth(userInfo.getAuthenticate() != 0);
		vh.tvNick.setText(userInfo.getNick());
		vh.tvSingture.setText(userInfo.getSignature());
		vh.genderAge.setGender(userInfo.getGender());
		vh.genderAge.setAge(userInfo.getAge());
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder{
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private TextView tvTime ;
		private GenderAgeWidget genderAge;
		private TextView tvSingture;
	}

}
