/*
 * Fills activity list rows from a list of activities, with the generic item type cast to an
 * activity in getView. The parent adapter inflates the row layout and writes each item's string
 * form into the nick view, then every field, including that nick, is set from the activity and its
 * host user. The row's tag is set to the activity id.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.constants.ActivityGiftMode;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class ActivityItemAdapter<T> extends ArrayAdapter<T> {

	public ActivityItemAdapter(Context context, ArrayList<T> objects) {
		// The nick view's id is handed to the parent so it has a text view to fill; that text is
		// replaced later in getView.
		super(context, R.layout.listitem_activity, R.id.user_nick, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Items must be activities whatever T is; any other type fails this cast.
		final WJActivityInfo actInfo = (WJActivityInfo) getItem(position);
		view.setTag(actInfo.getActivityID());

		final WJUserInfo userInfo = actInfo.getUserInfo();

		NetImageView imageView = (NetImageView) view.findViewById(R.id.avatar);
		imageView.setDefaultRes(R.drawable.wj_default_avatar);
		imageView.load80X80Image(actInfo.getImage());

		TextView actTitleLabel = (TextView) view.findViewById(R.id.act_title);
		actTitleLabel.setText(actInfo.getTitle());

		TextView beginTimeLabel = (TextView) view
				.findViewById(R.id.act_begintime);
		beginTimeLabel.setText(ToolUtils.timeT3(actInfo.getBeginTime()));

		TextView distanceLabel = (TextView) view.findViewById(R.id.act_distance);
		distanceLabel.setText(ToolUtils.prettyDistance(actInfo.getDistance()));

		TextView userNickLabel = (TextView) view.findViewById(R.id.user_nick);
		userNickLabel.setText(userInfo.getNick());

		GenderAgeWidget genderAge = (GenderAgeWidget) view
				.findViewById(R.id.user_age);

		genderAge.setGender(userInfo.getGender());
		genderAge.setAge(userInfo.getAge());

		ImageView ivGiftMode = (ImageView) view.findViewById(R.id.ivGiftMode);
		// Gift mode is matched by getValue, and a value matching neither mode leaves the icon the
		// view already holds.
		if (ActivityGiftMode.GiveGift.getValue() == actInfo.getGiftMode())
			ivGiftMode.setImageResource(R.drawable.wj_gift_get_icon);
		else if (ActivityGiftMode.SendGift.getValue() == actInfo.getGiftMode())
			ivGiftMode.setImageResource(R.drawable.wj_gift_send_icon);

		ImageView tvExpenseMode = (ImageView) view.findViewById(R.id.tvExpenseMode);
		// Expense mode is matched against enum ordinals, so these checks depend on the declaration
		// order of ActivityExpenseMode; an unmatched value leaves the previous image in place.
		if (actInfo.getExpenseMode() == ActivityExpenseMode.PlaceTreat.ordinal())
			tvExpenseMode.setImageResource(R.drawable.wj_expense_you_pay);
		else if (actInfo.getExpenseMode() == ActivityExpenseMode.MinePayment.ordinal())
			tvExpenseMode.setImageResource(R.drawable.wj_expense_i_pay);
		else if (actInfo.getExpenseMode() == ActivityExpenseMode.AA.ordinal())
			tvExpenseMode.setImageResource(R.drawable.wj_expense_aa);
		return view;
	}

}
