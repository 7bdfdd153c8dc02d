/*
 * Calls the activity/signin endpoint for the activity set through setActivityID. It sends the
 * session key and activity ID as post values to a URL without a query, and the reply is ignored.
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

public class ActivitySinginRequest extends AsyncHttpRequest {
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(),"%s/activity/signin", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key",WJSession.sharedWJSession().getKey()));
		// Locale.US keeps the ID in ASCII digits; if no ID was set, it is sent as 0.
		nvps.add(new BasicNameValuePair("activity_id",String.format(Locale.US,"%d",activityId)));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	private long activityId;
	public void setActivityID(long activityId) {
		this.activityId = activityId;
	}
}
