/*
 * Builds one square NetImageView per WJUserInfo, loads that user's avatar into it and opens the
 * user's detail on tap. The view and its click listener are made once. On reuse only the tag and
 * the image change, so the shared listener reads the user from the tag at click time.
 */
package com.valvitor.ui.ItemApadter.Space;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

/**
 * Grid of a space's recent visitors: one square avatar each; a tap opens that visitor. Each cell's
 * tag holds the user id as a Long.
 */
public class SpaceVisitUserListAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<WJUserInfo> arrayList;

	public SpaceVisitUserListAdapter(Activity context, ArrayList<WJUserInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public WJUserInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NetImageView iv = (NetImageView) convertView;
		if (iv == null) {
			iv = new NetImageView(context);
			// 40 dp per side, in pixels for this screen.
			int size = UIHelper.dipToPx(context, 40);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setDefaultRes(R.drawable.wj_default_avatar);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set below must box to a Long or this cast throws.
					UIHelper.startUserDetail(context, (Long) v.getTag());
				}
			});
		}
		WJUserInfo info = getItem(position);
		// Set on every bind, so a reused cell opens its current user, not the one it first showed.
		iv.setTag(info.getUserID());
		iv.load80X80Image(info.getAvatar());
		return iv;
	}
}
