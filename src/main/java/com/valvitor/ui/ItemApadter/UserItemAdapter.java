/*
 * Shows a list of users as rows with a 160x160 avatar, nickname, signature, gender and age, a
 * "distance | location time" line, an availability marker and a row of badges. Rows are recycled
 * through a ViewHolder kept in the view tag. On each bind, generateBadge clears the badge
 * container and adds one icon for the profession, if set. It then adds one icon per third-party
 * account, sorted by type in descending order.
 */
package com.valvitor.ui.ItemApadter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.ThirdPartyInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * T only types getItem; getView casts every element to WJUserInfo, so the list must hold
 * WJUserInfo objects whatever T is declared as.
 */
public class UserItemAdapter<T> extends BaseAdapter {
	private Context context;
	private ArrayList<T> arrayList;
	private LayoutInflater inflater;

	// third party type -> badge drawable (1: weibo, 2: qq)
	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer, Integer> thirdparties = new HashMap<Integer, Integer>() {
		{
			put(1, R.drawable.wj_thirdparty_weibo);
			put(2, R.drawable.wj_thirdparty_qq);
		}
	};
	
	public UserItemAdapter(Context context, ArrayList<T> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public T getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_nearby_user, null);
			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvSignture = (EmojiTextView) convertView
					.findViewById(R.id.signature);
			vh.genderAge = (GenderAgeWidget) convertView
					.findViewById(R.id.gender_age);
			vh.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time_distance);
			vh.vAvailable = (View) convertView
					.findViewById(R.id.available);
			vh.ll = (LinearLayout)convertView.findViewById(R.id.userlist_item_layout_badgeContainer);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		WJUserInfo obj = (WJUserInfo) getItem(position);

		vh.hiv.load160X160Image(obj.getAvatar());
		vh.hiv.setAuth(obj.getAuthenticate() != 0);
		vh.tvNick.setText(obj.getNick());
		vh.tvSignture.setText(obj.getSignature());
		vh.genderAge.setGender(obj.getGender());
		vh.genderAge.setAge(obj.getAge());

		StringBuffer sb = new StringBuffer();

		// A stored distance above zero is used as it is; zero or a negative value is treated as
		// unknown, and the distance is then computed from the user's coordinates by the shared LBS
		// service.
		if (obj.getDistance() > 0) {
			sb.append(ToolUtils.prettyDistance(obj.getDistance()));
		} else {
			int distance = LBSUtils.sharedLBSService().calcDistance(
					new Point(obj.getLat(), obj.getLng()));
			sb.append(ToolUtils.prettyDistance(distance));
		}

		sb.append(" | ");
		// The location refresh time is formatted with timeT4, so it can read differently from the
		// prettyTime text in the activity adapters.
		sb.append(ToolUtils.timeT4(obj.getLocationRefreshTime()));
		vh.tvTime.setText(sb.toString());
		
		// Only a free value of exactly 1 shows the marker; the else branch hides a marker left
		// over from a recycled row.
		if(obj.getFree() == 1){
			vh.vAvailable.setVisibility(View.VISIBLE);
		}else{
			vh.vAvailable.setVisibility(View.GONE);
		}
		
		generateBadge(obj, vh.ll);
		return convertView;
	}

	private void generateBadge(WJUserInfo user, LinearLayout container) {
		// Clearing first is required because the container comes from a recycled row; without it,
		// badges from earlier items would pile up.
		container.removeAllViews();
		// 职业
		if (user.getProfession() != 0) {
			// Looks up the drawable by a name built from the profession number, for example
			// profession 3 becomes "wjprofession3". Android's getIdentifier returns 0 when no
			// drawable has that name.
			final int resId = context.getResources().getIdentifier(
					String.format("wjprofession%d", user.getProfession()),
					"drawable", context.getPackageName());
			addIcon(resId, container);
		}
		ArrayList<ThirdPartyInfo> tps = user.getThirdparties();
		// 第三方
		if (tps != null) {
			// 排序
			Collections.sort(tps, new Comparator<ThirdPartyInfo>(){
				@Override
				public int compare(ThirdPartyInfo lhs, ThirdPartyInfo rhs) {
					return rhs.getThirdPartyType() - lhs.getThirdPartyType();
				}
			});
			for (ThirdPartyInfo tp : tps) {
				addIcon(thirdparties.get(tp.getThirdPartyType()), container);
			}
		}
	}

	/**
	 * Each badge is a 15x13 dip ImageView with 2 dip of right padding, which spaces it from the
	 * next icon in the container.
	 */
	private void addIcon(int resID, ViewGroup container) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resID);
		iv.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dipToPx(context, 15), UIHelper.dipToPx(context, 13)));
		iv.setPadding(0, 0, UIHelper.dipToPx(context, 2), 0);
		container.addView(iv);
	}
	
	private class ViewHolder {
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private GenderAgeWidget genderAge;
		private TextView tvTime;
		private EmojiTextView tvSignture;
		private View vAvailable;
		private LinearLayout ll;
	}
}
