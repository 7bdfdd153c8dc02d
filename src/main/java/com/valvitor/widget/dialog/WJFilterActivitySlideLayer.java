/*
 * Binds the radio buttons and OK/cancel controls inside a SlidingLayer to integer filter codes for
 * gender, activity mode and expense mode. init unchecks each group and then checks the button that
 * matches each code. The get methods read the checked buttons back into codes and fall back to 0
 * when none match. Activity codes are 0 all, 1 date, 2 party; expense codes are 0 all, 1 ipayMode,
 * 2 youpayMode, 3 aaMode.
 */
package com.valvitor.widget.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.SlidingLayer;

public class WJFilterActivitySlideLayer {
	RadioButton genderAll, genderFemale, genderMale, actAllMode, dateMode,
			partyMode, expenseAllMode, aaMode, ipayMode, youpayMode;

	TextView btnOK, btnCancel;

	public WJFilterActivitySlideLayer(SlidingLayer layer) {
		genderAll = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_gender_all);
		genderFemale = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_gender_femal);
		genderMale = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_gender_male);
		actAllMode = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_act_mode_all);
		dateMode = (RadioButton) layer
				.findViewById(R.id.filter_radiobutton_act_mode_date);
		btnOK = (TextView) layer.findViewById(R.id.btn_ok);
		btnCancel = (TextView) layer.findViewById(R.id.btn_cancle);
	}

	public void init(int gender, int actMode, int expenseMode) {
		// Each group is fully unchecked first, so a code outside the handled cases leaves that
		// group with nothing checked.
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

		actAllMode.setChecked(false);
		dateMode.setChecked(false);
		partyMode.setChecked(false);
		switch (actMode) {
		case 0:
			actAllMode.setChecked(true);
			break;
		case 1:
			dateMode.setChecked(true);
			break;
		case 2:
			partyMode.setChecked(true);
			break;
		default:
			break;
		}

		expenseAllMode.setChecked(false);
		aaMode.setChecked(false);
		ipayMode.setChecked(false);
		youpayMode.setChecked(false);
		// Expense codes do not follow the field order: 1 checks ipayMode, 2 youpayMode and 3
		// aaMode.
		switch (expenseMode) {
		case 0:
			expenseAllMode.setChecked(true);
			break;
		case 1:
			ipayMode.setChecked(true);
			break;
		case 2:
			youpayMode.setChecked(true);
			break;
		case 3:
			aaMode.setChecked(true);
			break;
		default:
			break;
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
		// Having nothing checked also gives 0, the same code as all.
		return 0;

	}

	public int getActMode() {
		// actAllMode is never tested; any state other than date or party gives 0.
		if (dateMode.isChecked()) {
			return 1;
		} else if (partyMode.isChecked()) {
			return 2;
		}
		return 0;
	}

	public int getExpenseMode() {
		// aaMode is tested first, so it wins if several buttons are checked.
		if (aaMode.isChecked()) {
			return 3;
		} else if (ipayMode.isChecked()) {
			return 1;
		} else if (youpayMode.isChecked()) {
			return 2;
		}
		return 0;
	}

	/**
	 * Plain holder for the three codes, with the same meanings that init and the getters use.
	 */
	public static class Filter {
		public int gender;
		public int actMode;
		public int expenseMode;

	}
}
