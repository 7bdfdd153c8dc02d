/*
 * Builds a three-column year, month and day stepper and keeps the chosen date valid. The
 * constructor stores the raw values; getBodyView clamps them through init and checkDate, then
 * creates columns whose buttons all report to onClick. Each click changes one field, runs
 * checkDate again and refreshes the affected text, including the day whenever year or month moved,
 * because clamping may lower it. getDate turns the three fields into a Date. Year bounds set by
 * setMinYear and setMaxYear apply at the next checkDate.
 */
package com.valvitor.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;

public class WJDatePickerDialogAdapter implements View.OnClickListener {

	/**
	 * Same shape as the one in PersonChooseDialogAdapter, but filled locally by getResouce instead
	 * of by a subclass.
	 */
	static class DialogRes {
		public int icon;

		public int buttonText;

		public int background;

		public int addRes;

		public int addBackground;

		public int subRes;

		public int subBackground;

		public int textBackround;
	}
	
	
	private static final int MAX_MONTH = 12;
	
	private static final int MIN_MONTH = 1;
	
	/**
	 * Days per month indexed by month minus one, with February at 28; leap years are handled in
	 * checkDate.
	 */
	private static final int[] MAX_DATE = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
	
	private static final int MIN_DATE = 1;
	
	/**
	 * Instance fields rather than static constants, so setMinYear and setMaxYear change bounds for
	 * one picker only.
	 */
	private int MAX_YEAR = 2100;
	
	private int MIN_YEAR = 1900;
	
	private ImageButton ibAddYear;

	private EditText etYear;

	private int year;

	private ImageButton ibSubtractYear;

	private ImageButton ibAddMonth;

	private EditText etMonth;

	private int month;

	private ImageButton ibSubtractMonth;

	private ImageButton ibAddDay;

	private EditText etDay;

	private int day;

	private ImageButton ibSubtractDay;

	/**
	 * No validation here; clamping waits until getBodyView calls init.
	 */
	public WJDatePickerDialogAdapter(int year,int month,int day){
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public View getBodyView(Context context) {

		// Re-clamps the stored values before they are shown, e.g. (2023, 13, 40) becomes
		// 2023-12-31.
		init(year, month, day);

		DialogRes res = getResouce();

		LinearLayout llBody = new LinearLayout(context);
		llBody.setBackgroundResource(res.background);
		// Column weights 29 + 23 + 23 add up to this sum of 75.
		llBody.setWeightSum(75F);
		int dp_10 = UIHelper.dipToPx(context, 10F);
		llBody.setPadding(dp_10, dp_10, dp_10, dp_10);

		LinearLayout llYear = new LinearLayout(context);
		llYear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpYear = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lpYear.weight = 29F;
		llYear.setLayoutParams(lpYear);
		llBody.addView(llYear);

		ibAddYear = new ImageButton(context);
		ibAddYear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ibAddYear.setLayoutParams(lpButton);
		ibAddYear.setOnClickListener(this);
		ibAddYear.setImageResource(res.addRes);
		ibAddYear.setBackgroundResource(res.addBackground);
		llYear.addView(ibAddYear);

		etYear = new EditText(context);
		etYear.setBackgroundResource(res.textBackround);
		etYear.setGravity(Gravity.CENTER);
		etYear.setText(String.valueOf(year));
		etYear.setInputType(EditorInfo.TYPE_NULL);
		etYear.setSingleLine();
		etYear.setMinEms(4);
		etYear.setMaxEms(4);
		int dp_5 = UIHelper.dipToPx(context, 5F);
		etYear.setPadding(dp_5, dp_5, dp_5, dp_5);
		LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpEditText.weight = 1;
		etYear.setLayoutParams(lpEditText);
		llYear.addView(etYear);

		ibSubtractYear = new ImageButton(context);
		ibSubtractYear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibSubtractYear.setLayoutParams(lpButton);
		ibSubtractYear.setOnClickListener(this);
		ibSubtractYear.setImageResource(res.subRes);
		ibSubtractYear.setBackgroundResource(res.subBackground);
		llYear.addView(ibSubtractYear);

		LinearLayout llMonth = new LinearLayout(context);
		llMonth.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpMonth = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lpMonth.weight = 23F;
		// This margin is in raw pixels, unlike the paddings, which are converted from dp.
		lpMonth.setMargins(11, 0, 0, 0);
		llMonth.setLayoutParams(lpMonth);
		llBody.addView(llMonth);

		ibAddMonth = new ImageButton(context);
		ibAddMonth.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibAddMonth.setLayoutParams(lpButton);
		ibAddMonth.setOnClickListener(this);
		ibAddMonth.setImageResource(res.addRes);
		ibAddMonth.setBackgroundResource(res.addBackground);
		llMonth.addView(ibAddMonth);

		etMonth = new EditText(context);
		etMonth.setBackgroundResource(res.textBackround);
		etMonth.setGravity(Gravity.CENTER);
		etMonth.setInputType(EditorInfo.TYPE_NULL);
		etMonth.setSingleLine();
		etMonth.setMinEms(2);
		etMonth.setMaxEms(2);
		etMonth.setText(String.valueOf(month));
		etMonth.setPadding(dp_5, dp_5, dp_5, dp_5);
		etMonth.setLayoutParams(lpEditText);
		llMonth.addView(etMonth);

		ibSubtractMonth = new ImageButton(context);
		ibSubtractMonth.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibSubtractMonth.setLayoutParams(lpButton);
		ibSubtractMonth.setOnClickListener(this);
		ibSubtractMonth.setImageResource(res.subRes);
		ibSubtractMonth.setBackgroundResource(res.subBackground);
		llMonth.addView(ibSubtractMonth);

		LinearLayout llDay = new LinearLayout(context);
		llDay.setOrientation(LinearLayout.VERTICAL);
		// The day column reuses lpMonth, so it gets the same weight of 23 and the same 11-pixel
		// left margin.
		llDay.setLayoutParams(lpMonth);
		llBody.addView(llDay);

		ibAddDay = new ImageButton(context);
		ibAddDay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibAddDay.setLayoutParams(lpButton);
		ibAddDay.setOnClickListener(this);
		ibAddDay.setImageResource(res.addRes);
		ibAddDay.setBackgroundResource(res.addBackground);
		llDay.addView(ibAddDay);

		etDay = new EditText(context);
		etDay.setBackgroundResource(res.textBackround);
		etDay.setGravity(Gravity.CENTER);
		etDay.setInputType(EditorInfo.TYPE_NULL);
		etDay.setSingleLine();
		etDay.setMinEms(2);
		etDay.setMaxEms(2);
		etDay.setText(String.valueOf(day));
		etDay.setPadding(dp_5, dp_5, dp_5, dp_5);
		etDay.setLayoutParams(lpEditText);
		llDay.addView(etDay);

		ibSubtractDay = new ImageButton(context);
		ibSubtractDay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibSubtractDay.setLayoutParams(lpButton);
		ibSubtractDay.setOnClickListener(this);
		ibSubtractDay.setImageResource(res.subRes);
		ibSubtractDay.setBackgroundResource(res.subBackground);
		llDay.addView(ibSubtractDay);

		return llBody;
	}
	
	private void init(int year,int month,int day){
		this.year = year;
		this.month = month;
		this.day = day;		
		checkDate();
	}
	
	
	/**
	 * Year and month are clamped before maxDay is looked up, because month minus one indexes
	 * MAX_DATE and must stay in 0..11. February 2024 gets 29, and February 1900 gets 28 because
	 * 1900 divides by 100 but not by 400.
	 */
	private void checkDate(){
		if(year < MIN_YEAR){
			year = MIN_YEAR;
		}else if(year > MAX_YEAR){
			year = MAX_YEAR;
		}
		if(month < MIN_MONTH){
			month = MIN_MONTH;
		}else if(month > MAX_MONTH){
			month = MAX_MONTH;
		}
		int maxDay = MAX_DATE[month-1];
		// February has 29 days in leap years
		if(month == 2 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)){
			maxDay = 29;
		}
		// Days past the month's end are cut to its last day rather than rolled into the next
		// month.
		if(day < MIN_DATE){
			day = MIN_DATE;
		}else if(day > maxDay){
			day = maxDay;
		}
	}

	/**
	 * Builds a fresh resource set with fixed ids on each call.
	 */
	private DialogRes getResouce() {

		DialogRes res = new DialogRes();
		res.icon = R.drawable.dialog_icon;
		res.buttonText = R.string.done;
		res.background = R.color.dialog_back;

		res.addRes = R.drawable.dp_add;
		res.addBackground = R.drawable.dp_add_bg;
		res.textBackround = R.drawable.dp_dig_bg;
		res.subRes = R.drawable.dp_sub;
		res.subBackground = R.drawable.dp_sub_bg;

		return res;
	}

	@Override
	public void onClick(View view) {
		// Example: from 2024-02-29 a year minus gives 2023, checkDate lowers the day to 28, so the
		// day field is refreshed too; a month minus at 1 stays at 1 instead of wrapping into the
		// previous year.
		if (ibAddYear.equals(view)) {
			++year;
			checkDate();
			etYear.setText(String.valueOf(year));
			etDay.setText(String.valueOf(day));
		} else if (ibSubtractYear.equals(view)) {
			--year;
			checkDate();
			etYear.setText(String.valueOf(year));
			etDay.setText(String.valueOf(day));
		} else if (ibAddMonth.equals(view)) {
			++month;
			checkDate();
			etMonth.setText(String.valueOf(month));
			etDay.setText(String.valueOf(day));
		} else if (ibSubtractMonth.equals(view)) {
			--month;
			checkDate();
			etMonth.setText(String.valueOf(month));
			etDay.setText(String.valueOf(day));
		} else if (ibAddDay.equals(view)) {
			// At the month's last day a plus click is undone by checkDate, so the day stays put.
			++day;
			checkDate();
			etDay.setText(String.valueOf(day));
		} else if (ibSubtractDay.equals(view)) {
			--day;
			checkDate();
			etDay.setText(String.valueOf(day));
		}
	}
	
	public Date getDate(){
		// Starts from the current moment, so the time-of-day fields keep the clock's values;
		// Calendar months are zero-based, hence month - 1.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal.getTime();
	}
	
	/**
	 * The current year is not re-clamped here; the new bound takes effect at the next click or
	 * getBodyView.
	 */
	public void setMinYear(int year){
		MIN_YEAR = year;
	}
	
	public void setMaxYear(int year){
		MAX_YEAR = year;
	}
}
