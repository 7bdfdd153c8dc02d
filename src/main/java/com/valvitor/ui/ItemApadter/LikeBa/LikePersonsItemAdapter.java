/*
 * Binds user rows from a list of WJUserInfo objects into a nearby-user layout, reusing each
 * inflated row through a UserHolder tag. initUserItemView fills the avatar, verification mark,
 * nickname, signature, gender and age, and credit level icon. It also writes a "distance | time"
 * line and sets an availability label. generateBadge then rebuilds a badge strip with a profession
 * icon and third-party icons. Both kinds of badge go through addIcon, which adds fixed-size 16 by
 * 14 dp images.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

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
import com.valvitor.api.data.comment.CheckScoreInfo;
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

public class LikePersonsItemAdapter extends BaseAdapter {
	// 第三方类型 -> 图标
	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer, Integer> thirdparties = new HashMap<Integer, Integer>() {
		{
			put(1, R.drawable.wj_thirdparty_weibo);
			put(2, R.drawable.wj_thirdparty_qq);
			put(3, R.drawable.wj_thirdparty_weixin);
		}
	};

	/**
	 * Held as Object, but initUserItemView casts each entry to WJUserInfo.
	 */
	private ArrayList<Object> objects;
	private LayoutInflater inflater;
	private Context context;

	public LikePersonsItemAdapter(Context context, ArrayList<Object> objects) {
		this.context = context;
		this.objects = objects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		UserHolder userHolder;

		if (convertView == null) {
			userHolder = new UserHolder();
			convertView = inflater.inflate(R.layout.listitem_nearby_user, null);
			userHolder.hiv = (HeadImageView) convertView
					.findViewById(R.id.avatar);
			userHolder.tvTimeDistance = (TextView) convertView
					.findViewById(R.id.tv_time_distance);
			userHolder.tvNick = (EmojiTextView) convertView
					.findViewById(R.id.nick);
			userHolder.genderAge = (GenderAgeWidget) convertView
					.findViewById(R.id.gender_age);
			userHolder.llBindList = (LinearLayout) convertView
					.findViewById(R.id.userlist_item_layout_badgeContainer);
			userHolder.ivScore = (ImageView) convertView
					.findViewById(R.id.user_credit_score);
			userHolder.tvFree = (TextView) convertView
					.findViewById(R.id.available);
			userHolder.tvSignature = (EmojiTextView) convertView
					.findViewById(R.id.signature);
			convertView.setTag(userHolder);
		} else {
			userHolder = (UserHolder) convertView.getTag();
		}
		initUserItemView(userHolder, obj);
		return convertView;
	}

	private class UserHolder {
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private EmojiTextView tvSignature;
		private GenderAgeWidget genderAge;
		private ImageView ivScore;
		private TextView tvTimeDistance;
		private LinearLayout llBindList;
		private TextView tvFree;
	}

	private void initUserItemView(UserHolder holder, Object obj) {
		WJUserInfo userInfo = (WJUserInfo) obj;
		holder.hiv.load160X160Image(userInfo.getAvatar());
		// Any nonzero authenticate value shows the verified mark.
		holder.hiv.setAuth(userInfo.getAuthenticate() != 0);
		holder.tvNick.setText(userInfo.getNick());
		holder.tvSignature.setText(userInfo.getSignature());
		holder.genderAge.setGender(userInfo.getGender());
		holder.genderAge.setAge(userInfo.getAge());
		CheckScoreInfo infoScore = userInfo.getScoreInfo();
		if (infoScore == null) {
			holder.ivScore.setVisibility(View.GONE);
		} else {
			holder.ivScore.setVisibility(View.VISIBLE);
			// Levels run opposite to the drawable names: level 1 uses the "four" drawable and
			// level 4 the "one" drawable. Any other level hides the icon even though a score
			// exists.
			switch (infoScore.getLevel()) {
			case 1:
				holder.ivScore
						.setImageResource(R.drawable.wj_credit_limit_four);
				break;
			case 2:
				holder.ivScore
						.setImageResource(R.drawable.wj_credit_limit_three);
				break;
			case 3:
				holder.ivScore
						.setImageResource(R.drawable.wj_credit_limit_two);
				break;
			case 4:
				holder.ivScore.setImageResource(R.drawable.wj_credit_limit_one);
				break;
			default:
				holder.ivScore.setVisibility(View.GONE);
				break;
			}
		}
		StringBuffer sb = new StringBuffer();
		// A positive server distance is used as is; zero or a negative value triggers a local
		// calculation from the user's coordinates through the shared LBS service.
		if (userInfo.getDistance() > 0) {
			sb.append(ToolUtils.prettyDistance(userInfo.getDistance()));
		} else {
			int distance = LBSUtils.sharedLBSService().calcDistance(
					new Point(userInfo.getLat(), userInfo.getLng()));
			sb.append(ToolUtils.prettyDistance(distance));
		}
		// Produces text of the form distance, then " | ", then time; prettyDistance formats the
		// distance and timeT4 formats the location refresh time.
		sb.append(" | ");
		sb.append(ToolUtils.timeT4(userInfo.getLocationRefreshTime()));
		holder.tvTimeDistance.setText(sb.toString());
		// The label is hidden only when free is exactly 0; any other value shows it.
		holder.tvFree.setVisibility(userInfo.getFree() == 0 ? View.GONE
				: View.VISIBLE);
		generateBadge(userInfo, holder);
	}

	private void generateBadge(WJUserInfo user, UserHolder holder) {
		// Clears the badges left from the row's previous user before adding new ones.
		holder.llBindList.removeAllViews();
		if (user.getProfession() != 0) {
			// Looks up the drawable by a built name, so profession 5 gives "wjprofession5";
			// getIdentifier returns 0 when no such resource exists.
			int professionIcon = context.getResources().getIdentifier(
					String.format("wjprofession%d", user.getProfession()),
					"drawable", context.getPackageName());
			addIcon(professionIcon, holder.llBindList);
		}
		// May be null, in which case only the profession badge is shown.
		ArrayList<ThirdPartyInfo> tps = user.getThirdparties();
		if (tps != null) {
			// 排序
			Collections.sort(tps, new Comparator<ThirdPartyInfo>() {

				@Override
				public int compare(ThirdPartyInfo lhs, ThirdPartyInfo rhs) {
					// Subtracting lhs from rhs orders types from high to low, so types 1, 3, 2
					// become 3, 2, 1. Collections.sort reorders the returned list in place.
					return rhs.getThirdPartyType() - lhs.getThirdPartyType();
				}
			});
			for (ThirdPartyInfo tp : tps) {
				// Types outside 1 to 3 are skipped, so unknown third parties get no badge.
				if (tp.getThirdPartyType() >= 1
						&& tp.getThirdPartyType() <= 3) {
					addIcon(thirdparties.get(tp.getThirdPartyType()),
							holder.llBindList);
				}
			}
		}
	}

	private void addIcon(int resID, ViewGroup container) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resID);
		iv.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dipToPx(
				context, 16f), UIHelper.dipToPx(context, 14f)));
		iv.setPadding(0, 0, UIHelper.dipToPx(context, 2f), 0);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(iv);
	}

}
