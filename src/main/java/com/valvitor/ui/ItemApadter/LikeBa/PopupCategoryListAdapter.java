package com.valvitor.ui.ItemApadter.LikeBa;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.CategoryInfo;
import com.valvitor.utils.UIHelper;

import java.util.List;

/**
 * Left column of the category popup: the categories. The chosen row is white and highlighted; the others are grey.
 */
public class PopupCategoryListAdapter extends BaseAdapter {

	private Activity context;
	private List<Object> arrayList;

	public PopupCategoryListAdapter(Activity context, List<Object> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public CategoryInfo getItem(int position) {
		return (CategoryInfo) arrayList.get(position);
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
		CategoryInfo info = getItem(position);
		tv.setText(info.getCategory());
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
