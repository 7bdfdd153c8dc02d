/*
 * Renders one row per notice JSON object whose "content" field is a JSON string holding a "user"
 * and an "activity" object. The ArrayAdapter base inflates or reuses the row. getView then parses
 * the content and fills the avatar, the nick, an apply message quoting the activity title and a
 * relative time.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeApplyItemAdapter extends ArrayAdapter<JSONObject> {

	public NoticeApplyItemAdapter(Context context, ArrayList<JSONObject> objects) {
		// Passing the nick id makes the base adapter write each item's toString into that view
		// first; getView overwrites it only when parsing succeeds.
		super(context, R.layout.listitem_notice_common, R.id.nick, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		JSONObject obj = getItem(position);
		JSONObject contentObj;
		WJUserInfo userInfo;
		WJActivityInfo activityInfo;
		// A missing or malformed "content", "user" or "activity" ends here. The row keeps the base
		// binding, plus whatever a recycled view last showed.
		try {
			contentObj = new JSONObject(obj.optString("content"));
			userInfo = new WJUserInfo(contentObj.getJSONObject("user"));
			activityInfo = new WJActivityInfo(contentObj.getJSONObject("activity"));
		} catch (Exception e) {
			e.printStackTrace();
			return view;
		}
		view.setTag(userInfo.getUserID());
		NetImageView imageView = (NetImageView) view.findViewById(R.id.avatar);
		imageView.setDefaultRes(R.drawable.wj_default_avatar);
		imageView.load160X160Image(userInfo.getAvatar());
		TextView titleLabel = (TextView) view.findViewById(R.id.nick);
		titleLabel.setText(userInfo.getNick());
		StringBuilder sb = new StringBuilder();
		// The message is the notify_apply text followed by the title in curly quotes, e.g. title
		// Hike gives prefix + “Hike”.
		sb.append(getContext().getResources().getString(R.string.notify_apply))
				.append("“").append(activityInfo.getTitle()).append("”");
		TextView sigatureLabel = (TextView) view.findViewById(R.id.signature);
		sigatureLabel.setText(sb.toString());
		TextView msgTimeLabel = (TextView) view.findViewById(R.id.msg_time);
		// An absent createtime reads as 0 through optLong.
		msgTimeLabel.setText(ToolUtils.smartTime(obj.optLong("createtime")));
		return view;
	}
}
