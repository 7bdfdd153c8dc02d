/*
 * Fetches one interest's details with a GET carrying the session key and interest id. On a
 * status-1 reply it wraps the whole reply object in LikeBaDetailsInfo as the response data.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.likeba.LikeBaDetailsInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeBaDetailsRequest extends AsyncHttpRequest {

	private int interest_id;

	@Override
	public String getRequestURL() {
		// Locale.US keeps the %d interest id in ASCII digits. An id that was never set is
		// formatted as 0.
		String url = String.format(
				Locale.US, 
				"%s/interest/bar/detail?_key=%s&interest_id=%d", 
				HOST,
				WJSession.sharedWJSession().getKey(),
				interest_id);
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
		if(response.getStatus() == 1){
			
			LikeBaDetailsInfo info = new LikeBaDetailsInfo(json);
			response.setData(info);
		}
	}

	public void setInterest_id(int interest_id){
		this.interest_id = interest_id;
	}

}
