/*
 * Lists activity modes with codes 0 to 2 and resolves a raw code to its localized name through
 * getString.
 */
package com.valvitor.api.data.constants;

import android.content.Context;

import com.valvitor.R;

/**
 * 活动模式
 * 
 *@see  1.约会 2.聚会
 */
public enum ActivityMode {
	Unknown(0), Tryst(1), Party(2);
	
	private int value;

	private ActivityMode(int level) {
		this.value = level;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Only 1 and 2 have labels (title_date and party); every other code, including 0 for Unknown,
	 * returns the unknown string.
	 */
	public static String getString(Context context, int index) {
		int resources = R.string.unknown;
		switch (index) {
		case 1:
			resources = R.string.title_date;
			break;
		case 2:
			resources = R.string.party;
			break;
		default:
			break;
		}
		return context.getResources().getString(resources);
	}

}
