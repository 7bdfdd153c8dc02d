/*
 * Fetches the user's task reward list with a GET request and wraps the whole reply in a
 * UserTaskInfo.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取福袋列表
 * 
 */
public class UserTaskInfoRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/user/task/info?_key=%s", AsyncHttpRequest.HOST,
				WJSession.sharedWJSession().getKey());
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		
		UserTaskInfo userTaskInfo = null;
		// The reply is parsed only when status is 1; otherwise the response data is explicitly set
		// to null, so callers must handle null.
		if (response.getStatus() == 1) {
			userTaskInfo = new UserTaskInfo(json);
		}
		response.setData(userTaskInfo);
	}
}
