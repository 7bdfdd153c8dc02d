/*
 * Replies to a phone-exchange request: the session key, free_activity_id and status all go into
 * the query of /free/exchange/phone/answer, nothing is posted, and the reply is not parsed.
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

public class ExchangePhoneReplyRequest extends AsyncHttpRequest {

	public ExchangePhoneReplyRequest() {
		super();
	}

	private int free_activity_id;
	private int status;

	/**
	 * Values for status: 0 refuses and 1 accepts; status defaults to 0, so an unset status sends a
	 * refusal.
	 */
	public static final int STATUS_INVITA_REFUSE = 0;
	public static final int STATUS_INVITA_ACCEPT = 1;

	public String getRequestURL() {
		// For activity 7 accepted, the query ends in free_activity_id=7&status=1.
		String url = String.format(Locale.US, "%s/free/exchange/phone/answer?_key=%s&free_activity_id=%d&status=%d", HOST,
				WJSession.sharedWJSession().getKey(), this.free_activity_id, this.status);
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

	public void setStatus(int status) {
		this.status = status;
	}
}
