/*
 * List adapter that renders each CategoryDetailsInfo as a single-line text row showing its name.
 * The row gets a grey background when the item's flag is set and no background color otherwise.
 */
package com.valvitor.ui.ItemApadter.Comment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.CategoryDetailsInfo;
import com.valvitor.utils.UIHelper;

import java.util.List;

public class PopupPlaceScreenDetailsAdapter extends BaseAdapter {
	private List<CategoryDetailsInfo> arrayList;
	private Context context;

	public PopupPlaceScreenDetailsAdapter(Context context,
			List<CategoryDetailsInfo> arraylist) {
		this.context = context;

		this.arrayList = arraylist;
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
		// A new TextView is built on every call and convertView is ignored, so rows are never
		// reused. AbsListView layout params are used because the row is a direct child of a list.
		TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// 15 dp of padding on each side, converted to pixels for the screen density.
		int padding = UIHelper.dipToPx(context, 15);
		tv.setPadding(padding, padding, padding, padding);
		tv.setSingleLine(true);
		tv.setTextColor(context.getResources().getColor(R.color.black));
		// The single-argument setTextSize uses scaled pixels, so 16 follows the user's font scale.
		tv.setTextSize(16);

		CategoryDetailsInfo info = (CategoryDetailsInfo) getItem(position);
		tv.setText(info.getName());
		if (info.isFlag()) {
			tv.setBackgroundColor(Color.parseColor("#DADADA"));
		} else {
			tv.setBackgroundResource(R.color.none);
		}
		return tv;
	}
}
