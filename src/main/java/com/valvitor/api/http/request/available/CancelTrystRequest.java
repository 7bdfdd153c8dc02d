/*
 * Cancels an invitation by sending the session key and free_activity_id to /free/activity/cancel
 * as query parameters; nothing is posted and parseResponse ignores the reply body.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤销邀请
 * 
 */
public class CancelTrystRequest extends AsyncHttpRequest {
	/**
	 * Id of the activity to cancel; left unset it is sent as free_activity_id=0.
	 */
	private int free_activity_id;

	public String getRequestURL() {
		String url = String.format(Locale.US, "%s/free/activity/cancel?_key=%s&free_activity_id=%d", HOST,
				WJSession.sharedWJSession().getKey(), this.free_activity_id);
		return url;
	}

	public String getApiVersion() {
		return "api_3";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setFree_activity_id(int free_activity_id) {
		this.free_activity_id = free_activity_id;
	}
}
