/*
 * Updates one notification setting through a POST to the settings endpoint, and flag chooses which
 * one. With flag set it sends NOTIFY_NO_TIME, with either the disturb value "off" or a
 * startTime,endTime window. Otherwise it sends NOTIFY_USER_MSG with isChecked. The reply only
 * supplies the status.
 */
package com.valvitor.api.http.request;

import android.util.Log;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骚扰设置请求
 */
public class HarassmentDisturbRequest extends AsyncHttpRequest {

	/**
	 * Sent as its decimal text when flag is false, so 1 becomes "1".
	 */
	private int isChecked;

	private int startTime;
	private int endTime;

	private String disturb;
	/**
	 * Selects which setting setRequestPostValue writes. It is false by default, which means
	 * NOTIFY_USER_MSG.
	 */
	private boolean flag;

	private Logger logger = new Logger(getClass().getSimpleName());

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(),
				"%s/sys/settings/update?_key=%s", HOST,
				WJSession.sharedWJSession().getKey());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {

		Log.i("HarassmentDisturbRequest",
				"HarassmentDisturb Value : " + json.toString());

		// optInt sets the status to 0 when the reply has none.
		response.setStatus(json.optInt("status"));

	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

		logger.i("SetRequestPostValue : " + flag);
		if (flag) {
			nvps.add(new BasicNameValuePair("name", "NOTIFY_NO_TIME"));
			// Matches "off" in any case, such as "OFF", and sends it as given. A null disturb, or
			// any other value, falls through to the time window.
			if ((disturb != null) && disturb.equalsIgnoreCase("off")) {
				logger.i("SetRequestPostValue : " + disturb);
				nvps.add(new BasicNameValuePair("value", disturb));
			} else {
				logger.i("SetRequestPostValue : " + startTime + "," + endTime);
				// Joins the two ints with a comma, so startTime 22 and endTime 8 give "22,8".
				nvps.add(new BasicNameValuePair("value", startTime + ","
						+ endTime));
			}
		} else {
			logger.i("SetRequestPostValue : " + isChecked);
			nvps.add(new BasicNameValuePair("name", "NOTIFY_USER_MSG"));
			nvps.add(new BasicNameValuePair("value", isChecked + ""));
		}

	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public String getDisturb() {
		return disturb;
	}

	public void setDisturb(String disturb) {
		this.disturb = disturb;
	}

}
