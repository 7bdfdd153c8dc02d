/*
 * Keeps a year, month and day, shows them as yyyy-MM-dd on a trigger TextView, and opens a picker
 * dialog when that view is tapped. The dialog body is three columns of +/- image buttons around
 * read-only text fields; each tap changes one field, clamps the date with checkDate and refreshes
 * the affected texts. The confirm button's listener copies the date back to the trigger.
 * Subclasses supply icon, background and button resources through getResouce, read each time the
 * body, icon or button text is built.
 */
package com.valvitor.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valvitor.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class DatePickerDialogAdapter implements DialogAdapter, View.OnClickListener {
	
	/**
	 * Bounds enforced by checkDate: years 1900 to 2100, months 1 to 12, days from 1.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;
	private static final int MIN_MONTH = 1;
	private static final int MAX_MONTH = 12;
	private static final int MIN_DATE = 1;
	/**
	 * Last day of each month. February is listed as 28; checkDate allows the 29th in a leap
	 * year.
	 */
	private static final int[] MAX_DATE = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	
	private TextView trigger;
	private ImageButton ibAddYear;
	private ImageButton ibSubtractYear;
	private EditText etYear;
	private int year;
	private ImageButton ibAddMonth;
	private ImageButton ibSubtractMonth;
	private EditText etMonth;
	private int month;
	private ImageButton ibAddDay;
	private ImageButton ibSubtractDay;
	private EditText etDay;
	private int day;
	
	/**
	 * Starts from today; Calendar.MONTH counts from 0, so 1 is added to match the 1-based month
	 * used everywhere here.
	 */
	public DatePickerDialogAdapter(TextView view){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		this.init(view, year, month, day);
	}
	
	public DatePickerDialogAdapter(TextView view, int year, int month, int day){
		this.init(view, year, month, day);
	}
	
	/**
	 * Clamps before showing, so month 13 or day 0 become 12 and 1 before the trigger text is set.
	 * Each tap on the trigger opens a new dialog through DialogUtil with this adapter, whose body
	 * is rebuilt from the current fields.
	 */
	private void init(TextView view, int year, int month, int day){
		this.year = year;
		this.month = month;
		this.day = day;
		this.trigger = view;
		this.checkDate();
		this.trigger.setText(this.getTitle());
		this.trigger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.showDatePickerDialog(view.getContext(), DatePickerDialogAdapter.this);
			}
		});
	}
	
	/**
	 * Year and month are clamped first so MAX_DATE is indexed with 0 to 11. Values are clamped,
	 * never wrapped: month 12 plus one stays 12, and day 31 plus one stays 31.
	 */
	private void checkDate(){
		if(this.year < MIN_YEAR) this.year = MIN_YEAR;
		else if(this.year > MAX_YEAR) this.year = MAX_YEAR;
		if(this.month < MIN_MONTH) this.month = MIN_MONTH;
		else if(this.month > MAX_MONTH) this.month = MAX_MONTH;
		int max_date = MAX_DATE[this.month - 1];
		// Gregorian leap rule: 2024 and 2000 give February 29 days, 1900 and 2100 give 28.
		if(this.month == 2 && (this.year % 4 == 0 && this.year % 100 != 0 || this.year % 400 == 0)) max_date = 29;
		if(this.day < MIN_DATE) this.day = MIN_DATE;
		else if(this.day > max_date) this.day = max_date;
	}
	
	/**
	 * Called again each time a resource id is needed, by getButton, getIcon and getBodyView.
	 */
	public abstract DialogRes getResouce();
	
	public String getButton(){
		return this.trigger.getContext().getString(this.getResouce().buttonText);
	}
	
	/**
	 * Values changed with the +/- buttons are already in the fields; confirming only copies the
	 * formatted date to the trigger and dismisses.
	 */
	public DialogInterface.OnClickListener getListener(){
		return new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				trigger.setText(getTitle());
				dialog.dismiss();
			}
		};
	}

	@Override
	public int getIcon() {
		return this.getResouce().icon;
	}

	/**
	 * Uses a Calendar that keeps the current time of day and overrides only year, month and day;
	 * the clamped fields always form a valid date, so nothing rolls over. Example: 2024, 2, 29
	 * formats as 2024-02-29. Also read once as the dialog title when the dialog is built.
	 */
	@Override
	public String getTitle() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, this.year);
		c.set(Calendar.MONTH, this.month - 1);
		c.set(Calendar.DATE, this.day);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(c.getTime());
	}

	/**
	 * Builds a horizontal row of three vertical columns (year, month, day), each a + button over a
	 * text field over a - button. Weights 29, 23 and 23 add up to the weight sum of 75. The button
	 * and text fields are reassigned on every call, so onClick matches against the latest dialog's
	 * views.
	 */
	@Override
	public View getBodyView(Context context) {
		DialogRes res = this.getResouce();
		LinearLayout llBody = new LinearLayout(context);
		llBody.setBackgroundResource(res.background);
		llBody.setWeightSum(75f);
		int dp_10 = UIHelper.dipToPx(context, 10);
		llBody.setPadding(dp_10, dp_10, dp_10, dp_10);

		LinearLayout llYear = new LinearLayout(context);
		llYear.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lpYear = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpYear.weight = 29;
		llYear.setLayoutParams(lpYear);
		llBody.addView(llYear);
		this.ibAddYear = new ImageButton(context);
		this.ibAddYear.setScaleType(ScaleType.CENTER_INSIDE);
		// lpButton is one LayoutParams shared by all six buttons; lpEditText's weight of 1 gives
		// each text field the height left between its two buttons.
		LayoutParams lpButton = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.ibAddYear.setLayoutParams(lpButton);
		this.ibAddYear.setOnClickListener(this);
		this.ibAddYear.setImageResource(res.addRes);
		this.ibAddYear.setBackgroundResource(res.addBackground);
		llYear.addView(this.ibAddYear);
		this.etYear = new EditText(context);
		this.etYear.setBackgroundResource(res.textBackround);
		this.etYear.setGravity(Gravity.CENTER);
		this.etYear.setText(String.valueOf(this.year));
		// TYPE_NULL gives the field no soft-keyboard input type, leaving the buttons as the way
		// values change.
		this.etYear.setInputType(EditorInfo.TYPE_NULL);
		this.etYear.setSingleLine();
		this.etYear.setMinEms(4);
		this.etYear.setMaxEms(4);
		int dp_5 = UIHelper.dipToPx(context, 5);
		this.etYear.setPadding(dp_5, dp_5, dp_5, dp_5);
		LayoutParams lpEditText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpEditText.weight = 1f;
		this.etYear.setLayoutParams(lpEditText);
		llYear.addView(this.etYear);
		this.ibSubtractYear = new ImageButton(context);
		this.ibSubtractYear.setScaleType(ScaleType.CENTER_INSIDE);
		this.ibSubtractYear.setLayoutParams(lpButton);
		this.ibSubtractYear.setOnClickListener(this);
		this.ibSubtractYear.setImageResource(res.subRes);
		this.ibSubtractYear.setBackgroundResource(res.subBackground);
		llYear.addView(this.ibSubtractYear);
		
		LinearLayout llMonth = new LinearLayout(context);
		llMonth.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lpMonth = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpMonth.weight = 23;
		// This 11 left margin is in raw pixels, unlike the dp-converted paddings.
		lpMonth.setMargins(11, 0, 0, 0);
		llMonth.setLayoutParams(lpMonth);
		llBody.addView(llMonth);
		this.ibAddMonth = new ImageButton(context);
		this.ibAddMonth.setScaleType(ScaleType.CENTER_INSIDE);
		this.ibAddMonth.setLayoutParams(lpButton);
		this.ibAddMonth.setOnClickListener(this);
		this.ibAddMonth.setImageResource(res.addRes);
		this.ibAddMonth.setBackgroundResource(res.addBackground);
		llMonth.addView(this.ibAddMonth);
		this.etMonth = new EditText(context);
		this.etMonth.setBackgroundResource(res.textBackround);
		this.etMonth.setGravity(Gravity.CENTER);
		this.etMonth.setInputType(EditorInfo.TYPE_NULL);
		this.etMonth.setSingleLine();
		this.etMonth.setMinEms(2);
		this.etMonth.setMaxEms(2);
		this.etMonth.setText(String.valueOf(this.month));
		this.etMonth.setPadding(dp_5, dp_5, dp_5, dp_5);
		this.etMonth.setLayoutParams(lpEditText);
		llMonth.addView(this.etMonth);
		this.ibSubtractMonth = new ImageButton(context);
		this.ibSubtractMonth.setScaleType(ScaleType.CENTER_INSIDE);
		this.ibSubtractMonth.setLayoutParams(lpButton);
		this.ibSubtractMonth.setOnClickListener(this);
		this.ibSubtractMonth.setImageResource(res.subRes);
		this.ibSubtractMonth.setBackgroundResource(res.subBackground);
		llMonth.addView(this.ibSubtractMonth);
		
		LinearLayout llDay = new LinearLayout(context);
		llDay.setOrientation(LinearLayout.VERTICAL);
		// The day column reuses lpMonth, so it takes the same weight 23 and left margin.
		llDay.setLayoutParams(lpMonth);
		llBody.addView(llDay);
		this.ibAddDay = new ImageButton(context);
		this.ibAddDay.setScaleType(ScaleType.CENTER_INSIDE);
		this.ibAddDay.setLayoutParams(lpButton);
		this.ibAddDay.setOnClickListener(this);
		this.ibAddDay.setImageResource(res.addRes);
		this.ibAddDay.setBackgroundResource(res.addBackground);
		llDay.addView(this.ibAddDay);
		this.etDay = new EditText(context);
		this.etDay.setBackgroundResource(res.textBackround);
		this.etDay.setGravity(Gravity.CENTER);
		this.etDay.setInputType(EditorInfo.TYPE_NULL);
		this.etDay.setSingleLine();
		this.etDay.setMinEms(2);
		this.etDay.setMaxEms(2);
		this.etDay.setText(String.valueOf(this.day));
		this.etDay.setPadding(dp_5, dp_5, dp_5, dp_5);
		this.etDay.setLayoutParams(lpEditText);
		llDay.addView(this.etDay);
		this.ibSubtractDay = new ImageButton(context);
		this.ibSubtractDay.setScaleType(ScaleType.CENTER_INSIDE);
		this.ibSubtractDay.setLayoutParams(lpButton);
		this.ibSubtractDay.setOnClickListener(this);
		this.ibSubtractDay.setImageResource(res.subRes);
		this.ibSubtractDay.setBackgroundResource(res.subBackground);
		llDay.addView(this.ibSubtractDay);
		
		return llBody;
	}

	/**
	 * Expects getBodyView to have created the views. Year and month changes also refresh the day
	 * text because checkDate may clamp it: 2024-02-29 plus one year becomes 2025-02-28, and
	 * 2024-01-31 plus one month becomes 2024-02-29.
	 */
	@Override
	public void onClick(View view) {
		if(this.ibAddYear.equals(view)){
			this.year++;
			this.checkDate();
			this.etYear.setText(String.valueOf(this.year));
			this.etDay.setText(String.valueOf(this.day));
		}else if(this.ibSubtractYear.equals(view)){
			this.year--;
			this.checkDate();
			this.etYear.setText(String.valueOf(this.year));
			this.etDay.setText(String.valueOf(this.day));
		}else if(this.ibAddMonth.equals(view)){
			this.month++;
			this.checkDate();
			this.etMonth.setText(String.valueOf(this.month));
			// the day may have been clamped to the new month's length
			this.etDay.setText(String.valueOf(this.day));
		}else if(this.ibSubtractMonth.equals(view)){
			this.month--;
			this.checkDate();
			this.etMonth.setText(String.valueOf(this.month));
			this.etDay.setText(String.valueOf(this.day));
		}else if(this.ibAddDay.equals(view)){
			this.day++;
			this.checkDate();
			this.etDay.setText(String.valueOf(this.day));
		}else if(this.ibSubtractDay.equals(view)){
			this.day--;
			this.checkDate();
			this.etDay.setText(String.valueOf(this.day));
		}
	}
	
	/**
	 * Returns a new array of year, 1-based month and day, so changing it does not affect the
	 * adapter.
	 */
	public int[] getDate(){
		return new int[]{this.year, this.month, this.day};
	}
	
	/**
	 * Resource ids read by getButton (buttonText), getIcon (icon) and getBodyView (the rest).
	 */
	public static class DialogRes{
		public int icon;
		public int background;
		public int buttonText;
		public int textBackround;
		public int addRes;
		public int addBackground;
		public int subRes;
		public int subBackground;
	}
	
}
