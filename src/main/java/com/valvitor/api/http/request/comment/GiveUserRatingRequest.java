/*
 * Sends a score update for a user, with the session key, user id and type all in the query string
 * and no form pairs. A status-1 reply is read into a CheckScoreInfo, the same shape that
 * CheckScoreRequest returns.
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

public class GiveUserRatingRequest extends AsyncHttpRequest {

	private long user_id;
	private int type;
	
	@Override
	public String getRequestURL() {
		// Locale.US keeps the %d values in ASCII digits; an unset user_id or type is sent as 0.
		return String.format(Locale.US, "%s/user/score/update?_key=%s&user_id=%d&type=%d",
				HOST, WJSession.sharedWJSession().getKey(), user_id, type);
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
	
	public void setType(int type) {
		this.type = type;
	}

}
