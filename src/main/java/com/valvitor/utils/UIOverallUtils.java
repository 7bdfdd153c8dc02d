/*
 * Sends app-wide broadcasts through one lazily created shared instance; each broadcast has a fixed
 * action and carries its type as the int extra "what".
 */
package com.valvitor.utils;

import android.content.Intent;
import android.os.Bundle;

import com.valvitor.ui.WJApplication;

public class UIOverallUtils {

	public static UIOverallUtils mUiOverallUtils = null;

	public static UIOverallUtils getInstance() {
		if (mUiOverallUtils == null) {
			mUiOverallUtils = new UIOverallUtils();

		}
		return mUiOverallUtils;
	}

	/**
	 * 发送全局广播，类型放在 "what" 中
	 * @param what
	 */
	public void sendOverall(int what, Bundle params) {
		Intent intent = new Intent("com.valvitor.ui.receiver.OVERALLLOCALACTION");
		if (params == null) {
			params = new Bundle();
		}
		// A bundle passed in by the caller has the "what" key written into it.
		params.putInt("what", what);
		intent.putExtras(params);
		WJApplication.getAppContext().sendBroadcast(intent);
	}

}
