/*
 * Parses a phone application record from JSON: an optional nested user, a free activity ID, a day
 * name, a period and a phone string.
 */
package com.valvitor.api.data.available;

import com.valvitor.api.data.WJUserInfo;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPhoneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private WJUserInfo userInfo;
	private int freeActivityID;
	private String dayName;
	private String period;
	private String phone;

	public ApplyPhoneInfo(JSONObject json) throws JSONException {
		// isNull is true both for a missing key and for JSON null. In either case userInfo stays
		// null, so getUserInfo can return null and callers must check it.
		if (!json.isNull("user"))
			userInfo = new WJUserInfo(json.optJSONObject("user"));
		// freeActivityID is read as an int, 0 when absent. The three strings that follow default
		// to empty.
		freeActivityID = json.optInt("freeActivityID");
		dayName = json.optString("dayName", "");
		period = json.optString("period", "");
		phone = json.optString("phone", "");
	}

	public WJUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(WJUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getFreeActivityID() {
		return freeActivityID;
	}

	public void setFreeActivityID(int freeActivityID) {
		this.freeActivityID = freeActivityID;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
