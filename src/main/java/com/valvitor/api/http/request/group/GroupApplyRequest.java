/*
 * Sends a request to the group speak-request endpoint. The caller sets the group id and a message
 * with the setters, and getRequestURL places both in the query string together with the session
 * key. No form values are added, and nothing from the reply is stored.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求加入微群
 */
public class GroupApplyRequest extends AsyncHttpRequest{
	/**
	 * Stays 0 until setGroup_id is called. It is formatted with %d, so the full long value appears
	 * in the URL.
	 */
	private long group_id;
	private String text;
	
	@Override
	public String getRequestURL() {
		// Locale.US makes %d print plain ASCII digits whatever the device locale. The session key
		// is inserted as it is, while the text is escaped.
		String url = String.format(Locale.US, "%s/group/user/speak/request?_key=%s&group_id=%d&text=%s",
				HOST,
				WJSession.sharedWJSession().getKey(),
				group_id, android.net.Uri.encode(text)); // the text goes in the query: encoded
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public void setText(String text) {
		this.text = text;
	}
	

}
