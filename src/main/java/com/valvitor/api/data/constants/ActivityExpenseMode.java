/*
 * Maps expense-mode codes 0 to 4 to enum constants, and maps a raw int code to a localized label,
 * so no enum instance is needed for the lookup.
 */
package com.valvitor.api.data.constants;

import android.content.Context;

import com.valvitor.R;

/**
 * 活动费用方式
 * 
 * @see 1.我买单 2.餐馆买 3.AA
 */
public enum ActivityExpenseMode {

	Unknown(0), MinePayment(1), PlaceTreat(2), AA(3),
	Amale(4);
	private int value;

	private ActivityExpenseMode(int level) {
		this.value = level;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Enum constants are single shared instances, so a value set here is seen by every user of
	 * that constant.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Any index outside 1 to 4, including 0, keeps R.string.unknown; for example index 3 resolves
	 * R.string.cost_type_aa.
	 */
	public static String getString(Context context, int index) {
		int resources = R.string.unknown;
		switch (index) {
		case 1:
			resources = R.string.cost_type_mine;
			break;
		case 2:
			resources = R.string.pleace_treat;
			break;
		case 3:
			resources = R.string.cost_type_aa;
			break;
		case 4:
			resources = R.string.cost_type_amale;
			break;
		default:
			break;
		}
		return context.getResources().getString(resources);
	}

}
