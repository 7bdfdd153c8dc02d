/*
 * Answers a free-activity invitation by posting the session key, free_activity_id, status and
 * content to /free/activity/answer; the URL carries no query. parseResponse is empty, so no data
 * object is set on the response.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptRefuseAvailableInvitaRequest extends AsyncHttpRequest {

	/**
	 * Values meant for status: 3 accepts and 4 refuses; setStatus itself takes any int and the
	 * post sends it unchanged.
	 */
	public static final int STATUS_ACCEPT_INVITA = 3;
	public static final int STATUS_REFUSE_INVITA = 4;

	public AcceptRefuseAvailableInvitaRequest() {
		super();
	}

	private int free_activity_id;
	private int status;
	private String content;

	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/free/activity/answer", HOST);
		return url;
	}

	public String getApiVersion() {
		return "api_3";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Fields are posted in this order; an unset free_activity_id or status is sent as 0.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("free_activity_id", String.valueOf(this.free_activity_id)));
		nvps.add(new BasicNameValuePair("status", String.valueOf(this.status)));
		// content is passed through as set, with no default applied here.
		nvps.add(new BasicNameValuePair("content", this.content));
	}

	public void setFree_activity_id(int free_activity_id) {
		this.free_activity_id = free_activity_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
