/*
 * Maps gift-mode codes 0 to 3 to enum constants and, through getString, to localized labels looked
 * up from the given Context.
 */
package com.valvitor.api.data.constants;

import android.content.Context;

import com.valvitor.R;

/**
 * 约会礼物
 * 
 * @see 1.无礼物 2.赠送礼物 3.收礼物
 */
public enum ActivityGiftMode {
	Unkown(0), NoGift(1), GiveGift(2), SendGift(3);

	private int value;

	private ActivityGiftMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Codes 1 to 3 each pick a gift label; anything else, such as 0 or 4, falls back to
	 * R.string.unknown, and for example 2 yields R.string.gift_type_send.
	 */
	public static String getString(Context context, int index) {
		int resources = R.string.unknown;
		switch (index) {
		case 1:
			resources = R.string.gift_type_normal;
			break;
		case 2:
			resources = R.string.gift_type_send;
			break;
		case 3:
			resources = R.string.gift_type_obtain;
			break;
		default:
			break;

		}
		return context.getResources().getString(resources);
	}
}
