/*
 * Lists a user's available days as rows with a day name, time text, theme and a round image. The
 * first element of the backing list is never shown as a row. Each shown element is cast to
 * UserAvailableInfo. Its status (0 free, 1 booked, 2 no tryst) decides what the time, image and
 * theme show.
 */
package com.valvitor.ui.ItemApadter.Available;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.utils.StringUtils;
import com.valvitor.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 小记时间适配器
 */
public class UserAvailableListAdapter extends BaseAdapter {	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Object> arrayList;
	private int defaultColor, lightColor;
	
	public UserAvailableListAdapter(Context context, ArrayList<Object> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
		this.defaultColor = context.getResources().getColor(R.color.color_373737);
		this.lightColor = context.getResources().getColor(R.color.color_fe8352);
	}
	
	@Override
	public int getCount() {
		// One less than the list size, so the list must hold at least one element. For example, 8
		// elements give 7 rows.
		return this.arrayList.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to match getCount: row 0 shows element 1 and the last row shows the last
		// element.
		return this.arrayList.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_user_available_view, null);
			vh.civ = (CircleImageView) convertView.findViewById(R.id.available_head);
			vh.tvWeek = (TextView) convertView.findViewById(R.id.available_week);
			vh.tvTime = (TextView) convertView.findViewById(R.id.available_time);
			vh.tvTheme = (TextView) convertView.findViewById(R.id.available_theme);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		UserAvailableInfo info = (UserAvailableInfo) getItem(position);
		vh.tvWeek.setTextColor(R.color.selete_place_near_normal);
		// Special 1 turns the day name to the highlight color, otherwise the default color. Status
		// 0 later sets its own color, which overrides both.
		if(info.getSpecial() == 1){
			vh.tvWeek.setTextColor(this.lightColor);
		}else{
			vh.tvWeek.setTextColor(this.defaultColor);
		}
	
		// A day name exactly two characters long is drawn at 18sp. Any other length gets 12sp.
		if(info.getDayName().length() == 2){
			vh.tvWeek.setTextSize(18f);
		}else{
			vh.tvWeek.setTextSize(12f);
		}
		
		vh.tvWeek.setText(info.getDayName());
		vh.tvTheme.setText(info.getCategorys().replaceAll(",", "·"));
		switch(info.getStatus()){
			case 0:  //空闲
				vh.tvWeek.setTextColor(this.context.getResources().getColor(R.color.selete_place_near_click));
				// For example, period "p" shows as "p <available label>". An empty period clears
				// the text so a recycled row shows no old time.
				if(!StringUtils.isEmpty(info.getPeriod())){
					vh.tvTime.setText(String.format("%s %s",info.getPeriod(),
							this.context.getResources().getString(R.string.title_available)));
				}else{
					vh.tvTime.setText("");
				}
				vh.civ.setVisibility(View.VISIBLE);
				switch(info.getGender()){
				case 0:
					vh.civ.setImageResource(R.drawable.available_tryst_big_unlimited);
					break;
				case 1:
					vh.civ.setImageResource(R.drawable.available_tryst_big_female);
					break;
				case 2:
					vh.civ.setImageResource(R.drawable.available_tryst_big_male);
					break;
				}
				break;
			case 1:  //被预约
				vh.tvTime.setText(info.getPeriod());
				// The avatar shows only when a user ID is set (non-zero) and an avatar URL is
				// non-empty. Otherwise the image is hidden.
				if(info.getUserID() != 0 && !StringUtils.isEmpty(info.getAvatar())){
					vh.civ.setVisibility(View.VISIBLE);
					vh.civ.load80X80Image(info.getAvatar());
				}else{
					vh.civ.setVisibility(View.GONE);
				}
				vh.tvTheme.setCompoundDrawables(null, null, null, null);
				break;
			case 2:  //无约会
				// No tryst blanks both text lines and hides the image, overwriting the theme set
				// above the switch.
				vh.tvTime.setText("");
				vh.tvTheme.setText("");
				vh.civ.setVisibility(View.GONE);
				vh.tvTheme.setCompoundDrawables(null, null, null, null);
				break;
		}
		return convertView;
	}
	
	private class ViewHolder{
		private CircleImageView civ;
		private TextView tvWeek, tvTime, tvTheme;
	}
}
