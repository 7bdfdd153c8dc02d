/*
 * Gives one plain TextView per SpaceLikeBaInfo, showing its name. The view is built in code on
 * first use and reused after that, with only the text changing per position.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.SpaceLikeBaInfo;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;

/**
 * The places a user likes, as wrapped name tags in a space.
 */
public class LikeContentStatusListAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Held by reference and read on every call, so a change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<SpaceLikeBaInfo> arrayList;

	public LikeContentStatusListAdapter(Activity context, ArrayList<SpaceLikeBaInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public SpaceLikeBaInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is taken to be a TextView made by this method; the style below is set
		// once, only when none is passed in.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 10 dp sideways and 4 dp up and down, turned into pixels for the screen's density.
			int h = UIHelper.dipToPx(context, 10);
			int v = UIHelper.dipToPx(context, 4);
			tv.setPadding(h, v, h, v);
			tv.setSingleLine(true);
			tv.setTextSize(14);
			tv.setTextColor(context.getResources().getColorStateList(R.color.item_like_content_status_style));
		}
		tv.setText(getItem(position).getName());
		return tv;
	}
}
