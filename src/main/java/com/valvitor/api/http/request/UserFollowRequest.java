/*
 * Follows another user. The caller sets the target user id, setRequestPostValue posts it with the
 * session key to the follow endpoint, and parseResponse sets a Boolean on the response that is
 * true only when the status is 1.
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
 * 关注好友
 */
public class UserFollowRequest extends AsyncHttpRequest{

	/**
	 * Stays 0 if setUserID is never called, and is then posted as "0".
	 */
	private long userID;//被关注用户ID
	
	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/friendship/follow", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(userID)));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		int status = json.getInt("status");
		// Any other status, including 0, gives false; a missing "status" throws JSONException.
		boolean flag = status == 1;
		response.setData(flag);
	}
	
}
