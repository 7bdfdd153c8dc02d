/*
 * Looks up a user by phone number with a GET request and hands back the matched user ID as a Long.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有号码查找联系人
 * 
 */

public class UserSearchRequest extends AsyncHttpRequest {

	private long num; // 用户的手机号

	@Override
	public String getRequestURL() {
		return String.format(Locale.US, "%s/user/search?_key=%s&num=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),
				num);
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		
		// optLong yields 0 when userID is absent or not numeric, so callers get 0 rather than an
		// exception.
		long userID = json.optLong("userID");
		response.setData(userID);
	}
	

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setNum(long num) {
		this.num = num;
	}
}
