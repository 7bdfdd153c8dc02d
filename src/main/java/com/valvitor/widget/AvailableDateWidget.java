/*
 * Shows a date as month, day and weekday text, or an avatar in place of the day and weekday,
 * inside a RelativeLayout filled from a layout file. Each constructor calls init, which inflates
 * the layout and caches the views that the setters write to. setAvailableData runs the four
 * setters in order, so a non-empty url then hides the day and weekday text it has just written.
 */
package com.valvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.StringUtils;

public class AvailableDateWidget extends RelativeLayout {

	private TextView tvMonth;
	private TextView tvDay;
	private TextView tvWeek;
	private RelativeLayout rlAvatar;
	
	public AvailableDateWidget(Context context) {
		super(context);
		init(context);
	}
	
	public AvailableDateWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AvailableDateWidget(
			Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Every constructor runs this before any setter can be called, because the view fields stay
	 * null until the lookups here.
	 */
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.include_available_date, this);
		tvMonth = (TextView) findViewById(R.id.available_month);
		tvDay = (TextView) findViewById(R.id.available_day);
		tvWeek = (TextView) findViewById(R.id.available_week);
		rlAvatar = (RelativeLayout) findViewById(R.id.avatar_head_layout);
	}
	
	public void setAvailableData(int month, int day, String weekDay, String url){
		setMonth(month);
		setDay(day);
		setWeek(weekDay);
		setImageAvatar(url);
	}
	
	/**
	 * 设置月份
	 * @param month
	 */
	public void setMonth(int month){
		// Only months 1 to 12 are shown; 0 or 13 clears the text instead.
		if (month > 0 && month <= 12){
			// A month of 3 becomes "3" followed by the month string resource.
			tvMonth.setText(String.format("%d%s", month, getResources().getString(R.string.month)));
		}else{
			tvMonth.setText("");
		}
	}
	/***
	 * 设置月份
	 * @param month
	 */
	public void setMonthText( String month){
		tvMonth.setText(month);
	}
	/**
	 * 设置日期
	 * @param day
	 */
	public void setDay(int day){
		// Any day from 1 to 31 is accepted whatever the month, so 31 shows even for a 30-day
		// month; 0 or 32 clears the text.
		if (day > 0 && day < 32){
			tvDay.setText(String.valueOf(day));
		}else{
			tvDay.setText("");
		}
	}
	
	/**
	 * 设置星期
	 * @param week
	 */
	public void setWeek(String week){
		if (StringUtils.isEmpty(week)){
			tvWeek.setText("");
		}else{
			tvWeek.setText(week);
		}
	}
	
	public void setImageAvatar(String url){
		// An empty url changes nothing, so visibility set by an earlier call stays as it was.
		if (!StringUtils.isEmpty(url))
		{
			tvDay.setVisibility(View.GONE);
			tvWeek.setVisibility(View.GONE);
			rlAvatar.setVisibility(View.VISIBLE);
			
			// The avatar view is looked up on each call instead of being cached in init.
			CircleImageView civ = (CircleImageView) this.findViewById(R.id.avatar_hear);
				
			civ.load80X80Image(url);
		}
	}

}
