/*
 * Claims the daily reward by POSTing the session key and returns the gold amount granted.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取每日福袋奖励
 * 
 */
public class UserTaskDailyDrawRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/user/task/daily/draw?_key=%s",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey());
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The key is sent in the body as well as in the URL query.
		nvps.add(new BasicNameValuePair("_key", WJSession
				.sharedWJSession().getKey()));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// Data is set only on status 1 and left unchanged otherwise; optInt gives 0 if taskGold is
		// missing.
		if (response.getStatus() == 1) {
			response.setData(json.optInt("taskGold"));
		}
	}
}
