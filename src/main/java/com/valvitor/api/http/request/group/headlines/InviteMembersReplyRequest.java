/*
 * Sends a reply to a group member invitation, with the session key, invite id and status in the
 * query string. No form pairs are sent and no data is parsed.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteMembersReplyRequest extends AsyncHttpRequest {
	private int invite_id;
	/**
	 * Sent as status=<n> with ASCII digits, and 0 if setStatus is never called.
	 */
	private int status;
	
	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.US, "%s/group/member/invite/confirm?_key=%s&invite_id=%d&status=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), invite_id, status);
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

	}

	public void setInvite_id(int invite_id) {
		this.invite_id = invite_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
