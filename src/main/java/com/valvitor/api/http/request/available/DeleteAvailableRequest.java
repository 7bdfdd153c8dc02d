/*
 * Deletes a free-time entry by posting the session key and free_id to /free/delete; the URL has no
 * query and the empty parseResponse sets no data.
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

public class DeleteAvailableRequest extends AsyncHttpRequest {

	public DeleteAvailableRequest() {
		super();
	}

	/**
	 * Posted as set; 0 if setFree_id was never called, and readable again through getFree_id.
	 */
	private int free_id;

	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/free/delete", HOST);
		return url;
	}

	public String getApiVersion() {
		return "api_3";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The session key is read when the fields are built, not when the request object is
		// created.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("free_id", String.valueOf(this.free_id)));
	}

	public int getFree_id() {
		return free_id;
	}

	public void setFree_id(int free_id) {
		this.free_id = free_id;
	}

}
