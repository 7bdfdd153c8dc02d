/*
 * Lists an activity's gender requirement, each constant carrying its numeric code 0, 1 or 2.
 */
package com.valvitor.api.data.constants;

/**
 * 约会性别要求
 *@see 0.不限 1.限女 2.限男
 *
 */
public enum ActivityGenderMode {
	All(0), Female(1),Male(2);

	private int value;
	
	private ActivityGenderMode(int level) {
		this.value = level;
	}

	public int getValue() {
		return value;
	}
}
