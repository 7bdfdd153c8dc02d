/*
 * Binds the gender radio buttons and the time-window radio buttons in a SlidingLayer to filter
 * values, plus OK/cancel controls. init unchecks each group and checks the matching button: gender
 * uses codes 0 to 2, and time uses the strings "15m", "1h", "1d" and "3d". getGender and getTime
 * map the checked buttons back, with defaults of 0 and "15m".
 */
package com.valvitor.widget.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.SlidingLayer;

public class WJFilterUserSlideLayer {
	RadioButton genderAll, genderFemale, genderMale, time15m, time1h, time1d,
			time3d;

	TextView btnOK, btnCancel;

	public WJFilterUserSlideLayer(SlidingLayer layer) {
		genderAll = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_gender_all);
		genderFemale = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_gender_femal);
		genderMale = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_gender_male);
		time15m = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_time_15m);
		time1h = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_time_1h);
		time1d = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_time_1d);
		time3d = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_time_3d);
		btnOK = (TextView) layer.findViewById(R.id.btn_ok);
		btnCancel = (TextView) layer.findViewById(R.id.btn_cancle);
	}

	public void init(int gender, String time) {
		genderAll.setChecked(false);
		genderFemale.setChecked(false);
		genderMale.setChecked(false);
		switch (gender) {
		case 0:
			genderAll.setChecked(true);
			break;
		case 1:
			genderFemale.setChecked(true);
			break;
		case 2:
			genderMale.setChecked(true);
			break;
		default:
			break;
		}

		time15m.setChecked(false);
		time1h.setChecked(false);
		time1d.setChecked(false);
		time3d.setChecked(false);
		// Calling equals on the literal makes a null time safe; null or any other string leaves
		// all four time buttons unchecked.
		if ("15m".equals(time)) {
			time15m.setChecked(true);
		} else if ("1h".equals(time)) {
			time1h.setChecked(true);
		} else if ("1d".equals(time)) {
			time1d.setChecked(true);
		} else if ("3d".equals(time)) {
			time3d.setChecked(true);
		}
	}

	public void setOkBtnClickListener(View.OnClickListener listener) {
		btnOK.setOnClickListener(listener);
	}

	public void setCancelBtnClickListener(View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}

	/**
	 * 0全部，1女式，2男式
	 */
	public int getGender() {
		if (genderAll.isChecked()) {
			return 0;
		} else if (genderFemale.isChecked()) {
			return 1;
		} else if (genderMale.isChecked()) {
			return 2;
		}
		// Having nothing checked gives 0, the same code as all.
		return 0;

	}

	public String getTime() {
		if (time15m.isChecked()) {
			return "15m";
		} else if (time1h.isChecked()) {
			return "1h";
		} else if (time1d.isChecked()) {
			return "1d";
		} else if (time3d.isChecked()) {
			return "3d";
		}
		// getTime never returns null: having nothing checked reads back as "15m", even though init
		// left all four buttons unchecked for an unknown value.
		return "15m";
	}

	/**
	 * Plain holder pairing a gender code with a time string.
	 */
	public static class Filter {
		public int gender;
		public String time;

	}
}
