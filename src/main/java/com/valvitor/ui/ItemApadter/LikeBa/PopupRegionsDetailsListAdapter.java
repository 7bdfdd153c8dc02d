/*
 * Shows a RegionsInfo's string array as rows in a popup list, drawing the entry at the stored
 * chosen index in a highlight color and the rest in the title color.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.RegionsInfo;

public class PopupRegionsDetailsListAdapter extends BaseAdapter {

	private RegionsInfo info;
	private LayoutInflater inflater;
	private int colorLight;
	private int colorDismiss;
	
	public PopupRegionsDetailsListAdapter(Activity context,RegionsInfo info)
	{
		this.info = info;
		inflater = LayoutInflater.from(context);
		colorLight = context.getResources().getColor(R.color.color_fe8352);
		colorDismiss = context.getResources().getColor(R.color.font_title);
	}
	
	@Override
	public int getCount() {
		// Returns 0 when info or its array is null, so an empty list is shown instead of failing.
		return (info == null || info.getArrays() == null) ? 0 : info.getArrays().length;
	}

	@Override
	public String getItem(int position) {
		// Only reached for positions below getCount, so the array is non-null here.
		return info.getArrays()[position];
	}

	@Override
	public long getItemId(int position) {
		// Returns 1 only for the chosen position, so chooseItem 0 marks just the first row;
		// getView reads it to pick the highlight color.
		return (info.getChooseItem() == position ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder vh;
		
		if (convertView == null) {
			
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_popup_area_details, null);
			vh.tv = (TextView) convertView.findViewById(R.id.area_details_name_text);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tv.setText(getItem(position));
		
		// Both colors are set each time, because the row view may have been highlighted for a
		// different region before.
		vh.tv.setTextColor(getItemId(position) == 1 ? colorLight : colorDismiss);
		
		return convertView;
	}
	
	private class ViewHolder
	{
		public TextView tv;
	}

}
