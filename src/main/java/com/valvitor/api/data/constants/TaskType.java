/*
 * Enumerates task kinds with codes 1 to 8 and gives each a name taken from a string array
 * resource.
 */
package com.valvitor.api.data.constants;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;

/**
 * 任务类型 1、充值获得金币 2、绑定QQ 3、绑定新浪微博 4、绑定手机号码 5、用户资料完整度 6、录制签名语音 7、每日首个动态 8、绑定微信
 * 
 * 
 */
public enum TaskType {
	RECHARGE(1), BIND_QQ(2), BIND_WEIBO(3), BIND_PHONE(4), USER_INFO_COMPLETE(
			5), VOICE_SIGNATURE(6), DYNAMIC(7), BIND_WEIXIN(8);

	private int value;
	private String[] arrays;

	private TaskType(int value) {
		this.value = value;
		// arrays is an instance field, so it is always null here and each constant does its own
		// lookup; the application context must exist when the enum first loads.
		if (arrays == null || arrays.length == 0) {
			arrays = WJApplication.getAppContext().getResources()
					.getStringArray(R.array.task_type);
		}
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		// The code is a 1-based index, so BIND_WEIXIN(8) reads element 7; the array needs at least
		// eight entries.
		return arrays[value - 1];
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Returns null for codes outside 1 to 8.
	 */
	public static TaskType valueOf(int code) {
		for (TaskType status : TaskType.values()) {
			if (status.value == code) {
				return status;
			}
		}
		return null;
	}
}
