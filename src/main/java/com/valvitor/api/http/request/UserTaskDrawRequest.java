/*
 * Claims the reward for one task type: the caller sets the type, the POST body carries it with the
 * session key, and the reply's gold amount becomes the response data.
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
 * 领取福袋奖励
 * 
 */
public class UserTaskDrawRequest extends AsyncHttpRequest {

	/**
	 * Stays 0 unless setTask_type is called before sending; posted as a decimal string.
	 */
	private int task_type;

	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/user/task/draw?_key=%s",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey());
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession
				.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("task_type", String.valueOf(task_type)));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// On any status other than 1 the data is left unset; a missing taskGold yields 0.
		if (response.getStatus() == 1) {
			response.setData(json.optInt("taskGold"));
		}
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
}
