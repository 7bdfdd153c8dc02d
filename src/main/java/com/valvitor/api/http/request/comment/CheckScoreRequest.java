/*
 * Reads a user's score information, with the session key and user id in the query string. A
 * status-1 reply is wrapped whole in a CheckScoreInfo, which is set as the response data.
 */
package com.valvitor.api.http.request.comment;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckScoreRequest extends AsyncHttpRequest {

	private long user_id;
	
	@Override
	public String getRequestURL() {
		// The long user_id is formatted with %s, which uses its toString, so its digits do not
		// depend on the default locale.
		return String.format(Locale.getDefault(), "%s/user/score/info?_key=%s&user_id=%s",
				HOST, WJSession.sharedWJSession().getKey(), user_id);
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if (response.getStatus() == 1) {
			CheckScoreInfo info = new CheckScoreInfo(json);
			response.setData(info);
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}
	
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
