/*
 * Asks to exchange phone numbers for a free activity by placing the session key and
 * free_activity_id in the query of /free/exchange/phone/request. No fields are posted and the
 * reply is not parsed into data.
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

public class ExchangePhoneAvailableRequest extends AsyncHttpRequest {

	public ExchangePhoneAvailableRequest() {
		super();
	}

	/**
	 * Sent as free_activity_id=0 when setFree_activity_id was not called.
	 */
	private int free_activity_id;

	public String getRequestURL() {
		String url = String.format(Locale.US, "%s/free/exchange/phone/request?_key=%s&free_activity_id=%d",
				HOST, WJSession.sharedWJSession().getKey(), this.free_activity_id);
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
