/*
 * Binds CheckinDynamic entries to the same notice row layout that the apply list uses, but with no
 * action button. Rows are recycled through a ViewHolder stored in the view tag. Each bind fills
 * the avatar and its auth mark, the nickname, the content, optional gift text, the time, gender
 * and age, and a line of the form "distance | location refresh time". Tapping the avatar opens
 * that user's detail screen.
 */
package com.valvitor.ui.ItemApadter.ActivityDynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.activitydynamic.CheckinDynamic;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

public class CheckinItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every element must be a CheckinDynamic, since getItemId and getView cast to it.
	 */
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;

	public CheckinItemAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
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
		// Uses the activity ID as the row id, so entries for one activity share an id.
		return ((CheckinDynamic)getItem(position)).getActivityID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			// The null parent means the root's layout_* attributes from the XML are not applied.
			convertView = inflater.inflate(R.layout.listitem_notice_common_2, null);

			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
			vh.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
			vh.tvDistance = (TextView) convertView.findViewById(R.id.tv_time_distance);
			vh.tvSingture = (TextView) convertView.findViewById(R.id.signature);
			vh.tvGift = (TextView) convertView.findViewById(R.id.gift);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final CheckinDynamic obj = (CheckinDynamic) getItem(position);
		final WJUserInfo userInfo = obj.getUser();
		vh.hiv.load80X80Image(obj.getUser().getAvatar());
		vh.hiv.setAuth(obj.getUser().getAuthenticate() != 0);
		// The listener is set again on each bind so that a recycled view opens the current row's
		// user and not the previous one.
		vh.hiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIHelper.startUserDetail(context, userInfo.getUserID());
			}
		});
		vh.tvNick.setText(obj.getUser().getNick());
		vh.tvSingture.setText(obj.getContent());
		String giftInfo = obj.getGiftInfo();
		// The gift view is hidden when the text is null or empty; the explicit GONE undoes
		// visibility left over from a recycled row.
		if(giftInfo != null && giftInfo.length() > 0){
			vh.tvGift.setText(obj.getGiftInfo());
			vh.tvGift.setTextColor(context.getResources().getColor(R.color.btn_bg));
			vh.tvGift.setVisibility(View.VISIBLE);
		}else{
			vh.tvGift.setVisibility(View.GONE);
		}
		
		vh.tvTime.setText(ToolUtils.smartTime(obj.getCreateTime()));
		vh.genderAge.setGender(userInfo.getGender());
		vh.genderAge.setAge(userInfo.getAge());

		// The distance to the listed user's stored coordinates comes from the shared LBS service,
		// and is shown next to the user's location refresh time.
		Point mePoint = new Point(userInfo.getLat(), userInfo.getLng());
		int distance = LBSUtils.sharedLBSService().calcDistance(mePoint);
		vh.tvDistance.setText(String.format("%s | %s",
				ToolUtils.prettyDistance(distance),
				ToolUtils.prettyTime(userInfo.getLocationRefreshTime())));

		return convertView;
	}

	private class ViewHolder {
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private TextView tvTime;
		private GenderAgeWidget genderAge;
		private TextView tvDistance;
		private TextView tvSingture;
		private TextView tvGift;
	}
}
