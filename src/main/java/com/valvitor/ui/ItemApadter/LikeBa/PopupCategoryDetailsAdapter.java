/*
 * Lists the sub-options of a CategoryInfo in a popup. Each name is drawn in a highlight color when
 * it is the option stored as chosen in that CategoryInfo, and in the title color otherwise.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.CategoryDetailsInfo;
import com.valvitor.api.data.likeba.CategoryInfo;

public class PopupCategoryDetailsAdapter extends BaseAdapter {

	private Context context;
	private CategoryInfo info;
	private LayoutInflater inflater;
	private int colorLight;
	private int colorDismiss;
	
	public PopupCategoryDetailsAdapter(Context context,CategoryInfo info)
	{
		this.context = context;
		this.info = info;
		inflater = LayoutInflater.from(context);
		colorLight = context.getResources().getColor(R.color.color_fe8352);
		// Both colors are resolved once here instead of on every row bind.
		colorDismiss = context.getResources().getColor(R.color.font_title);
	}
	
	
	@Override
	public int getCount() {
		
		return info.getArrayList().size();
	}

	@Override
	public CategoryDetailsInfo getItem(int position) {
		// The cast requires every element of the info list to be a CategoryDetailsInfo.
		return (CategoryDetailsInfo) info.getArrayList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id serves as a selection flag rather than an identifier: with chooseItem 2, position
		// 2 returns 1 and every other position 0, and getView uses that to pick the color.
		return (info.getChooseItem() == position ? 1 : 0);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		
		if (convertView == null) {
			
			vh = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.adapter_popup_area_details, null);
			vh.tv = (TextView) convertView.findViewById(R.id.area_details_name_text);
			
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		CategoryDetailsInfo info = getItem(position);

		vh.tv.setText(info.getName());
		
		// The color is set in both branches, so a recycled row never keeps the highlight from its
		// earlier position.
		if (getItemId(position) == 1) {
			vh.tv.setTextColor(colorLight);
		}else {
			vh.tv.setTextColor(colorDismiss);
		}
		
		return convertView;
	}
	
	
	private class ViewHolder
	{
		public TextView tv;
	}
	
}
