/*
 * Lists complaint targets with codes 1 to 4 and finds a constant from its code.
 */
package com.valvitor.api.data.constants;

/**
 * 举报类型
 * 
 * @see 1.用户 2.活动 3.动态 4.圈子
 */
public enum ComplaintType {
	USER(1), ACTIVITY(2), DYNAMIC(3), GROUP(4);

	private int value;

	private ComplaintType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Linear search by code, overloading the built-in valueOf(String); an unmatched code such as 0
	 * or 5 returns null, so callers must check.
	 */
	public static ComplaintType valueOf(int code) {
		for (ComplaintType status : ComplaintType.values()) {
			if (status.value == code) {
				return status;
			}
		}
		return null;
	}
}
