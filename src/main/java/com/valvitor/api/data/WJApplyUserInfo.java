/*
 * Holds one applicant's user, gift and confirmation status parsed from JSON; each is read only
 * when its key is present and not JSON null, so absent values stay null or 0.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class WJApplyUserInfo {
	private WJUserInfo userInfo;
	//0未处理 1确定 2取消
	private int applyConfirmStatus;
	private WJGiftInfo giftInfo;//礼物
	
	public WJApplyUserInfo(JSONObject json)throws JSONException{
		if(!json.isNull("user"))
			userInfo = new WJUserInfo(json.getJSONObject("user"));
		if(!json.isNull("gift"))
			giftInfo = new WJGiftInfo(json.getJSONObject("gift"));
		// getInt, unlike an opt reader, throws JSONException if the value is not a number; an
		// absent key leaves the status at 0.
		if (!json.isNull("applyConfirmStatus"))
			applyConfirmStatus = json.getInt("applyConfirmStatus");
	}
	public WJUserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(WJUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public WJGiftInfo getGiftInfo() {
		return giftInfo;
	}
	public void setGiftInfo(WJGiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}
	
	public int getApplyConfirmStatus() {
		return applyConfirmStatus;
	}
	public void setApplyConfirmStatus(int applyConfirmStatus) {
		this.applyConfirmStatus = applyConfirmStatus;
	}

}
