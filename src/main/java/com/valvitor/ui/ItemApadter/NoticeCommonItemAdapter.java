/*
 * Builds notice rows from JSON objects whose "content" string holds a "user" and an "activity".
 * The row layout and parsing match the apply-notice adapter. The signature text is chosen by the
 * notice's top-level "sid" value, which selects one of three message templates around the activity
 * title.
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

public class NoticeCommonItemAdapter extends ArrayAdapter<JSONObject> {
  
	public NoticeCommonItemAdapter(Context context, ArrayList<JSONObject> objects) {
		// The base adapter first fills the nick view with the item's toString; a successful parse
		// replaces it.
		super(context, R.layout.listitem_notice_common, R.id.nick, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		JSONObject obj = getItem(position);
		JSONObject contentObj;
		WJUserInfo userInfo;
		WJActivityInfo activityInfo;
		int sid;
		
		try {
			contentObj = new JSONObject(obj.optString("content"));
			userInfo = new WJUserInfo(contentObj.getJSONObject("user"));
			activityInfo = new WJActivityInfo(contentObj.getJSONObject("activity"));
			// sid sits on the outer object, not in content; optInt yields 0 when it is absent or
			// not numeric.
			sid = obj.optInt("sid");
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
		
		// Only sid 5, 7 and 8 add text. Any other value, including the default 0, leaves sb empty,
		// so the signature view is cleared.
		switch (sid) {
			case 5:
				sb.append(getContext().getResources().getString(R.string.notify_invite))
						.append("“").append(activityInfo.getTitle()).append("”");
				break;
			case 7:
				// For sid 7 the quoted title sits between two strings: regis_act + “title” +
				// regis_act2.
				sb.append(getContext().getResources().getString(R.string.regis_act))
						.append("“").append(activityInfo.getTitle()).append("”")
						.append(getContext().getResources().getString(R.string.regis_act2)) ;
				break;
			case 8:
				sb.append(getContext().getResources().getString(R.string.sign_act))
						.append("“").append(activityInfo.getTitle()).append("”");
				break;
		}
		
		TextView sigatureLabel = (TextView) view.findViewById(R.id.signature);
		sigatureLabel.setText(sb.toString());
		TextView msgTimeLabel = (TextView) view.findViewById(R.id.msg_time);
		msgTimeLabel.setText(ToolUtils.smartTime(obj.optLong("createtime")));
		
		return view;
	}
}
