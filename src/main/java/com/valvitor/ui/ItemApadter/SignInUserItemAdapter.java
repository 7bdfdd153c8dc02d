/*
 * Draws each sign-in record of an activity as a user-card row and turns its sign-in status into
 * either a status label or an action button. Each item must be a WJActivityJoinInfo.WJSigninInfo.
 * Buttons report back through two optional listeners that are read at click time, so they can be
 * set after the rows are shown.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityJoinInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;

public class SignInUserItemAdapter extends ArrayAdapter<Object> {

	private SignInListener signInListener;
	private SignInConfirmListener signInConfirmListener;

	public SignInUserItemAdapter(Context context, ArrayList<Object> users,
			long activityID) {
		// ArrayAdapter inflates listitem_user_card and writes each item's text into R.id.nick;
		// getView then replaces that text with the user's nick.
		super(context, R.layout.listitem_user_card, R.id.nick, users);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		final WJActivityJoinInfo.WJSigninInfo signInfo = (WJActivityJoinInfo.WJSigninInfo) getItem(position);
		HeadImageView meImageView = (HeadImageView) view
				.findViewById(R.id.avatar);
		meImageView.load160X160Image(signInfo.userInfo.getAvatar());
		meImageView.setAuth(signInfo.userInfo.getAuthenticate() != 0);
		EmojiTextView meNickLabel = (EmojiTextView) view.findViewById(R.id.nick);
		meNickLabel.setText(signInfo.userInfo.getNick());
		ImageView publisherIcon = (ImageView) view.findViewById(R.id.publisher);
		// A joinRole of 1 shows the publisher icon; any other value hides it.
		if (signInfo.joinRole == 1)
			publisherIcon.setVisibility(View.VISIBLE);
		else
			publisherIcon.setVisibility(View.GONE);

		TextView distanceLabel = (TextView) view
				.findViewById(R.id.user_distance);
		TextView lastTimeLabel = (TextView) view
				.findViewById(R.id.user_last_time);
		TextView divider = (TextView) view.findViewById(R.id.tv_divideline);
		// The first row hides distance, last-location time and divider with INVISIBLE, which keeps
		// their space. Every other row computes the distance from the user's last known position.
		if (position != 0) {
			Point mePoint = new Point(signInfo.userInfo.getLat(),
					signInfo.userInfo.getLng());
			int distance = LBSUtils.sharedLBSService().calcDistance(mePoint);
			distanceLabel.setText(ToolUtils.prettyDistance(distance));
			lastTimeLabel.setText(ToolUtils.prettyTime(signInfo.userInfo
					.getLocationRefreshTime()));
			distanceLabel.setVisibility(View.VISIBLE);
			lastTimeLabel.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			distanceLabel.setVisibility(View.INVISIBLE);
			lastTimeLabel.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
		}

		TextView giftInfoLabel = (TextView) view.findViewById(R.id.signature);
		if (signInfo.giftInfo != null && signInfo.giftInfo.length() > 0) {
			giftInfoLabel.setText(signInfo.giftInfo);
			giftInfoLabel.setVisibility(View.VISIBLE);
		}
		else
			giftInfoLabel.setVisibility(View.GONE);

		// Label and button are reset before the switch because rows are recycled. A status outside
		// 1 to 4 leaves both hidden.
		TextView signStatusView = (TextView) view
				.findViewById(R.id.text_status);
		signStatusView.setVisibility(View.GONE);
		signStatusView.setText("");
		Button optBtn = (Button) view.findViewById(R.id.opt_btn);
		optBtn.setVisibility(View.GONE);
		switch (signInfo.signInStatus) {
		// Status 1: the signed-in user gets a checkin button that calls SignInListener, and anyone
		// else sees no_check_in.
		case 1:
			if (WJSession.sharedWJSession().getUserid() == signInfo.userInfo
					.getUserID()) {
				optBtn.setText(R.string.checkin);
				optBtn.setVisibility(View.VISIBLE);
				signStatusView.setVisibility(View.GONE);
				optBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (signInListener != null)
							signInListener.onSignIn();
					}
				});
			} else {
				signStatusView.setText(R.string.no_check_in);
				signStatusView.setTextColor(view.getResources().getColor(
						R.color.font_value));
				signStatusView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			signStatusView.setText(R.string.check_in_over);
			signStatusView.setTextColor(view.getResources().getColor(
					R.color.btn_bg));
			signStatusView.setVisibility(View.VISIBLE);
			break;
		// Status 3 swaps the roles: the current user sees the enter_check_in_over text, and others
		// get a confirmation button that passes this row's user id to SignInConfirmListener.
		case 3:
			if (WJSession.sharedWJSession().getUserid() == signInfo.userInfo
					.getUserID()) {
				signStatusView.setText(R.string.enter_check_in_over);
				signStatusView.setTextColor(view.getResources().getColor(
						R.color.font_value));
				signStatusView.setVisibility(View.VISIBLE);
			} else {
				optBtn.setText(R.string.confirmation);
				optBtn.setVisibility(View.VISIBLE);
				signStatusView.setVisibility(View.GONE);
				optBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (signInConfirmListener != null)
							signInConfirmListener
									.onSignInConfirm(signInfo.userInfo
											.getUserID());
					}
				});
			}
			break;
		case 4:
			signStatusView.setText(R.string.enter_check_over);
			signStatusView.setTextColor(view.getResources().getColor(
					R.color.btn_bg));
			signStatusView.setVisibility(View.VISIBLE);
			break;
		}

		return view;
	}

	/**
	 * Listener for the current user's checkin button; while it is null, the button does nothing.
	 */
	public void setSignInListener(SignInListener signInListener) {
		this.signInListener = signInListener;
	}

	public void setSignInConfirmListener(
			SignInConfirmListener signInConfirmListener) {
		this.signInConfirmListener = signInConfirmListener;
	}

	public interface SignInListener {
		public void onSignIn();
	}

	public interface SignInConfirmListener {
		public void onSignInConfirm(long userID);
	}

}
