/*
 * Sends a like toggle for an interest as a GET, with the status field passed as the opt query
 * parameter. The reply body is not parsed, so callers see only the status the base class sets.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeOrCancelRequest extends AsyncHttpRequest {

	private int interest_id;
	private int status;
	
	@Override
	public String getRequestURL() {
		// status goes out unchanged as opt; which values it takes is decided by the caller.
		String url = String.format(
				Locale.US, 
				"%s/interest/like?_key=%s&interest_id=%d&opt=%d", 
				HOST,
				WJSession.sharedWJSession().getKey(),
				interest_id,
				status);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		
	}

	public void setInterest_id(int interest_id){
		this.interest_id = interest_id;
	}
	public void setStatus(int status){
		this.status = status;
	}
}
