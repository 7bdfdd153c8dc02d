/*
 * Fetches a user's basic free-time info with user_id and the session key in the query string under
 * api_4. On status 1 parseResponse builds a BasicAvailableInfo from the "free" object and sets it
 * as data only when its user ID is positive; otherwise data is set to null.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.BasicAvailableInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailableBasicInfoRequest extends AsyncHttpRequest {

	public AvailableBasicInfoRequest() {
		super();
	}

	private long user_id;

	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/free/basic/info?_key=%s&user_id=%s", HOST, WJSession
				.sharedWJSession().getKey(), this.user_id);
		return url;
	}

	public String getApiVersion() {
		return "api_4";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() == 1) {
			BasicAvailableInfo info = new BasicAvailableInfo(json.optJSONObject("free"));
			if (info.getUserID() > 0) {
				// Only more equal to 1 counts as true; a missing key defaults to 0, and a value of
				// 2 gives false.
				info.setMore(json.optInt("more", 0) == 1 ? true : false);
			} else {
				info = null;
			}

			response.setData(info);
		}
	}

	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
