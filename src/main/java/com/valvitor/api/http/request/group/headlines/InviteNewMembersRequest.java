/*
 * Invites users to a group. setRequestPostValue sends the session key, group id and user_ids
 * string as name-value pairs, while the URL holds only the host and path. parseResponse sets no
 * data.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteNewMembersRequest extends AsyncHttpRequest {
	private long group_id;
	/**
	 * Passed through unchanged as a single value, so any separator between ids must already be in
	 * the string the caller sets.
	 */
	private String user_ids;
	
	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.getDefault(), "%s/group/member/invite/request",
				AsyncHttpRequest.HOST);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
		nvps.add(new BasicNameValuePair("user_ids", user_ids));
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}

}
