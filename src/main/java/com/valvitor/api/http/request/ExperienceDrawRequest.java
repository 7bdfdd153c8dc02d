/*
 * Requests an experience draw for the session user and reports the experience amount as an Integer
 * in the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceDrawRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/user/experience/draw?_key=%s",
				HOST, WJSession.sharedWJSession().getKey());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		int experience = 0;
		// Reads the status already stored on the response. Any status other than 1 yields 0, and a
		// successful reply without an experience key also yields 0 through optInt.
		if(response.getStatus() == 1) {
			experience = json.optInt("experience");
		}
		response.setData(experience);
	}

}
