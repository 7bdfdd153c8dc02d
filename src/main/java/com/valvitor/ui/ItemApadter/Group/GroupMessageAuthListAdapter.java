/*
 * Shows join-group requests (MessageAuthInfo) with the applicant's avatar, nick, an age badge
 * styled by gender, and the request text. Each row shows either accept and ignore buttons or a
 * result label, chosen by the item's type. Button taps go to the GroupMessageAuthActivity given to
 * the constructor, which serves as both context and OnAuthPostLisenter. The item's flag shows or
 * hides an expanded copy of the request text.
 */
package com.valvitor.ui.ItemApadter.Group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.ui.group.GroupMessageAuthActivity;
import com.valvitor.ui.group.GroupMessageAuthActivity.MessageAuthInfo;
import com.valvitor.utils.DrawableUtils;
import com.valvitor.widget.NetImageView;

import java.util.List;

public class GroupMessageAuthListAdapter extends BaseAdapter {

	/**
	 * Each callback receives the MessageAuthInfo bound to the row whose button was tapped.
	 */
	public interface OnAuthPostLisenter {
		public void onAuthPostYes(MessageAuthInfo info);

		public void onAuthPostNo(MessageAuthInfo info);
	}

	private Context context;
	private List<Object> arrayList;
	private LayoutInflater infalter;
	private OnAuthPostLisenter authLisenter;

	public GroupMessageAuthListAdapter(GroupMessageAuthActivity context, List<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.infalter = LayoutInflater.from(context);
		// This assignment compiles only because GroupMessageAuthActivity implements
		// OnAuthPostLisenter, so every adapter has a listener.
		this.authLisenter = context;
	}

	private String getResourcesData(int resources) {
		return this.context.getResources().getString(resources);
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = infalter.inflate(R.layout.adapter_item_group_message_auth, null);
			vh.iv = (NetImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvAge = (TextView) convertView.findViewById(R.id.tv_age_gender);
			vh.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
			vh.tvSign = (TextView) convertView.findViewById(R.id.tv_signature);
			vh.ibtnThrough = (ImageButton) convertView.findViewById(R.id.btn_through_auth);
			vh.ibtnIgnore = (ImageButton) convertView.findViewById(R.id.btn_ignore_auth);
			vh.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
			vh.tvAuthDetails = (TextView) convertView.findViewById(R.id.tv_auth_details);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MessageAuthInfo info = (MessageAuthInfo) getItem(position);
		vh.tvName.setText(info.getNick());
		vh.iv.load160X160Image(info.getAvatar());
		vh.tvAge.setText(String.valueOf(info.getAge()));
		// Cleared on each bind so a recycled row shows no leftover text.
		vh.tvDetails.setText("");
		// Both texts use the same resource and request text: tvSign joins them on one line with a
		// colon, while tvAuthDetails puts the text on a new line after a fixed separator and ends
		// with a tab.
		vh.tvSign.setText(String.format("%s:%s", getResourcesData(R.string.join_group_apply), info.getText()));
		vh.tvAuthDetails.setText(String.format("%s\uff1a\n%s\t", getResourcesData(R.string.join_group_apply), info.getText()));
		// The expanded text follows the item's flag; changing the flag takes effect only after the
		// list is notified.
		if (info.isFlag()) {
			vh.tvAuthDetails.setVisibility(View.VISIBLE);
		} else {
			vh.tvAuthDetails.setVisibility(View.GONE);
		}
		// Gender 1 gets the female background and icon; any other value, including 0, gets the
		// male styling.
		if (info.getGender() == 1) {
			vh.tvAge.setBackgroundResource(R.drawable.bg_gender_female);
			DrawableUtils.setDrawableDirection(vh.tvAge, R.drawable.user_female);
		} else {
			vh.tvAge.setBackgroundResource(R.drawable.bg_gender_male);
			DrawableUtils.setDrawableDirection(vh.tvAge, R.drawable.user_male);
		}
		// Types 1 and 101 show the action buttons. Type 102 shows the approved label and 103 the
		// refused label. No other type changes these views.
		switch (info.getType()) {
		case 1:
		case 101:
			vh.ibtnThrough.setVisibility(View.VISIBLE);
			vh.ibtnIgnore.setVisibility(View.VISIBLE);
			vh.tvResult.setVisibility(View.GONE);
			break;
		case 102:
			vh.ibtnThrough.setVisibility(View.GONE);
			vh.ibtnIgnore.setVisibility(View.GONE);
			vh.tvResult.setVisibility(View.VISIBLE);
			vh.tvResult.setText(R.string.through_over);
			break;
		case 103:
			vh.ibtnThrough.setVisibility(View.GONE);
			vh.ibtnIgnore.setVisibility(View.GONE);
			vh.tvResult.setVisibility(View.VISIBLE);
			vh.tvResult.setText(R.string.refuse_over);
			break;
		}
		// Listeners are replaced on every bind so a recycled row reports the item now shown; info
		// is final so the anonymous classes can capture it.
		vh.ibtnThrough.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authLisenter.onAuthPostYes(info);
			}
		});
		vh.ibtnIgnore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authLisenter.onAuthPostNo(info);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public NetImageView iv;
		public TextView tvName;
		public TextView tvAge;
		public TextView tvDetails;
		public TextView tvSign;
		public ImageButton ibtnThrough;
		public ImageButton ibtnIgnore;
		public TextView tvResult;
		public TextView tvAuthDetails;
	}
}
