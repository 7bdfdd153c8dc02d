package com.valvitor.ui.ItemApadter.Comment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.CategoryScreenInfo;
import com.valvitor.utils.UIHelper;

import java.util.List;

/**
 * Left column of the place screen popup: the categories. The chosen row is white and highlighted; the others are grey.
 */
public class PopupPlaceScreenTypeAdapter extends BaseAdapter {

	private Activity context;
	private List<CategoryScreenInfo> arrayList;

	public PopupPlaceScreenTypeAdapter(Activity context, List<CategoryScreenInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			int padding = UIHelper.dipToPx(context, 15);
			tv.setPadding(padding, padding, padding, padding);
			tv.setSingleLine(true);
			tv.setTextSize(16);
		}
		CategoryScreenInfo info = (CategoryScreenInfo) getItem(position);
		tv.setText(info.getName());
		if (info.isFlag()) {
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(context.getResources().getColor(R.color.color_fe8352));
		} else {
			tv.setBackgroundColor(Color.parseColor("#DADADA"));
			tv.setTextColor(context.getResources().getColor(R.color.font_title));
		}
		return tv;
	}
}
