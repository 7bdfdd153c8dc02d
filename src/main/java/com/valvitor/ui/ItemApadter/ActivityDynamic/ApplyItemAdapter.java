/*
 * Binds a list of ApplyDynamic entries to rows of a shared notice layout. Each row shows the
 * applicant's avatar, nickname, content, optional gift text, time, gender and age, and a "distance
 * | location time" line. Rows are recycled through a ViewHolder kept in the view's tag. The row's
 * action button depends on the entry's dynamic type. Type 1 shows a clickable confirm button that
 * hands the entry and its position to the registered ApplyConfirmListener. Type 2 shows a
 * non-clickable confirmed state, and onConfirmSuccess switches a button to that state and writes
 * type 2 back to the item so later binds keep it.
 */
package com.valvitor.ui.ItemApadter.ActivityDynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.activitydynamic.ApplyDynamic;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.MixedTextDrawView;

import java.util.ArrayList;

public class ApplyItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Declared as Object, but getItemId, getView and onConfirmSuccess cast every element to
	 * ApplyDynamic, so any other element type throws ClassCastException.
	 */
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;
	/**
	 * Horizontal and vertical inner padding for the action button text, converted from 15 and 6
	 * dip to pixels once in the constructor rather than on every bind.
	 */
	private int paddLeft;
	private int paddTop;
	/**
	 * Stays null until setApplyConfirmListener is called; the click handler checks for null, so
	 * confirm clicks do nothing without a listener.
	 */
	private ApplyConfirmListener applyConfirmListener;
	
	public ApplyItemAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
		paddLeft = UIHelper.dipToPx(context, 15);
		paddTop = UIHelper.dipToPx(context, 6);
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
		// The row id is the entry's activity ID, not its position, so several entries for the same
		// activity report the same id.
		return ((ApplyDynamic) getItem(position)).getActivityID();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with a null parent, so the layout_* attributes on the root of the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.listitem_notice_common_2, null);

			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
			vh.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
			vh.tvDistance = (TextView) convertView.findViewById(R.id.tv_time_distance);
			vh.tvSingture = (TextView) convertView.findViewById(R.id.signature);
			vh.tvGift = (TextView) convertView.findViewById(R.id.gift);
			vh.passMode = (MixedTextDrawView)convertView.findViewById(R.id.opt_btn);
			vh.line = convertView.findViewById(R.id.ControlsOne);
			int padding = UIHelper.dipToPx(context, 6);
			// Padding is set only when the row is first created; recycled rows keep it from that
			// first setup.
			convertView.setPadding(padding, padding, padding, padding);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden on every bind, including recycled rows.
		vh.line.setVisibility(View.GONE);
		final ApplyDynamic obj = (ApplyDynamic) getItem(position);
		final WJUserInfo userInfo = obj.getUser();
		vh.hiv.load80X80Image(userInfo.getAvatar());
		vh.hiv.setAuth(userInfo.getAuthenticate() != 0);
		// The listener is replaced on each bind so that it captures this row's user and not the
		// user the recycled view showed before.
		vh.hiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UIHelper.startUserDetail(context, userInfo.getUserID());
			}});
		vh.tvNick.setText(userInfo.getNick());
		vh.tvSingture.setText(obj.getContent());
		String giftInfo = obj.getGiftInfo();
		// Null or empty gift text hides the view; the else branch is needed because a recycled row
		// may still have it visible from an earlier item.
		if (giftInfo != null && giftInfo.length() > 0) {
			vh.tvGift.setText(obj.getGiftInfo());
			vh.tvGift.setTextColor(context.getResources().getColor(R.color.btn_bg));
			vh.tvGift.setVisibility(View.VISIBLE);
		} else {
			vh.tvGift.setVisibility(View.GONE);
		}

		vh.tvTime.setText(ToolUtils.smartTime(obj.getCreateTime()));
		vh.genderAge.setGender(userInfo.getGender());
		vh.genderAge.setAge(userInfo.getAge());

		// Builds a point from the listed user's stored coordinates and asks the shared LBS service
		// for the distance to it; that distance and the user's location refresh time then fill the
		// "distance | time" line.
		Point mePoint = new Point(userInfo.getLat(), userInfo.getLng());
		int distance = LBSUtils.sharedLBSService().calcDistance(mePoint);
		vh.tvDistance.setText(String.format("%s | %s", ToolUtils.prettyDistance(distance),
				ToolUtils.prettyTime(userInfo.getLocationRefreshTime())));

		// The button is hidden first, so any dynamic type other than 1 or 2 leaves it hidden, even
		// on a recycled row that showed it before.
		vh.passMode.setVisibility(View.GONE);
		// 报名通过申请部分开始
		switch (obj.getDynamicType()) {
		case 1:
			// pending application: offer the confirm button
			vh.passMode.setVisibility(View.VISIBLE);
			vh.passMode.setText(R.string.through);
			vh.passMode.setTextColor(R.color.btn_bg);
			vh.passMode.setBackgroundDissmissed(R.color.line_comment_style);
			vh.passMode.setMixedTextPadding(
					paddLeft, paddTop, paddLeft, paddTop);
			vh.passMode.setMixedMode(MixedTextDrawView.MixedMode.MIXED_MODE_NORMAL);
			vh.passMode.notifyBackground(false);
			// The anonymous listener captures the final obj and position of this bind, so the
			// callback receives the entry that was shown when the user tapped.
			vh.passMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(null!=applyConfirmListener){
						applyConfirmListener.onConfirm(obj, position);
					}
				}

			});
			break;
		case 2:
			// application already confirmed
			vh.passMode.setText(R.string.through_over);
			vh.passMode.setVisibility(View.VISIBLE);
			// Clears any confirm listener left on a recycled row that last showed a type-1 entry,
			// so a confirmed row cannot fire onConfirm again.
			vh.passMode.setOnClickListener(null);
			vh.passMode.setBackgroundDissmissed(R.color.font_desc);
			vh.passMode.setMixedTextPadding(
					paddLeft, paddTop, 0, paddTop);
			vh.passMode.setBackgroundDissmissed(R.color.none);
			vh.passMode.setMixedMode(MixedTextDrawView.MixedMode.MIXED_MODE_LEFT);
			vh.passMode.notifyMixed(false);
			break;
		}
		
		// 报名通过申请部分结束

		return convertView;
	}
	
	/**
	 * The view is cast to MixedTextDrawView, so it must be the row's action button. The button is
	 * restyled at once without a full list refresh, and setting the item's type to 2 makes the
	 * next getView take the confirmed branch. Unlike that branch, it leaves the text padding as it
	 * is.
	 */
	public void onConfirmSuccess(View view, int position){
		MixedTextDrawView passMode = (MixedTextDrawView)view;
		passMode.setText(R.string.through_over);
		passMode.setVisibility(View.VISIBLE);
		passMode.setOnClickListener(null);
		passMode.setMixedMode(MixedTextDrawView.MixedMode.MIXED_MODE_LEFT);
		passMode.setBackgroundDissmissed(R.color.none);
		passMode.notifyMixed(false);
		((ApplyDynamic) getItem(position)).setDynamicType(2);
	}
	
	public void setApplyConfirmListener(ApplyConfirmListener applyConfirmListener){
		this.applyConfirmListener = applyConfirmListener;
	}

	/**
	 * Holds the row's child views after the first findViewById calls, so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {
		private HeadImageView hiv;
		private EmojiTextView tvNick;
		private TextView tvTime;
		private GenderAgeWidget genderAge;
		private TextView tvDistance;
		private TextView tvSingture;
		private TextView tvGift;
		private MixedTextDrawView passMode;
		private View line;
	}
	
	/**
	 * Fired only from the type-1 confirm button, with the entry and its adapter position.
	 */
	public interface ApplyConfirmListener{
		public void onConfirm(ApplyDynamic obj, int position);
	}
}
