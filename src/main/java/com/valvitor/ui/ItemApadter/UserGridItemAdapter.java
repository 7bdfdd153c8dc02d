/*
 * Shows each user of a grid as a cell with avatar, nick, gender icon and age, and opens that
 * user's detail on tap. ArrayAdapter inflates or recycles listitem_user_grid_cell, and
 * initCellView then fills it from the item, which must be a WJUserInfo.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class UserGridItemAdapter extends ArrayAdapter<Object>{

	private Context context;
	public UserGridItemAdapter(Context context, ArrayList<Object> objects) {
		super(context, R.layout.listitem_user_grid_cell, R.id.tv_nick, objects);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills tv_nick from the item's toString; initCellView then replaces that text
		// with the nick.
		ViewGroup cellView = (ViewGroup) super.getView(position, convertView, parent);
		WJUserInfo wjUser = (WJUserInfo) getItem(position);
		initCellView(position, cellView, wjUser);
		return cellView;
	}
	
	protected void initCellView(int position, View cellView, final WJUserInfo userInfo) {

		cellView.setVisibility(View.VISIBLE);
		NetImageView ivProduct = (NetImageView) cellView.findViewById(R.id.avatar_imageview);
		ivProduct.setDefaultRes(R.drawable.wj_default_avatar);
		ivProduct.load160X160Image(userInfo.getAvatar());
		
		TextView tvNick = (TextView) cellView.findViewById(R.id.tv_nick);
		tvNick.setText(userInfo.getNick());
		
		TextView tvAge = (TextView) cellView.findViewById(R.id.tv_age);
		// Gender 1 shows the female icon; every other value, 0 included, shows the male one.
		if (userInfo.getGender() == 1)
			tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_female, 0, 0, 0);
		else
			tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_male, 0, 0, 0);
		tvAge.setText(String.valueOf(userInfo.getAge()));
		
		// Replaces any tag left on a recycled cell with this cell's user.
		cellView.setTag(userInfo);
		cellView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.startUserDetail(context, userInfo.getUserID());
			}
		});
	}
}
