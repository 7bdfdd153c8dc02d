/*
 * Reads the change in the user's charm rank. The session key is the only URL parameter, nothing is
 * posted, and the response data becomes the charmRankChange value as a boxed Long.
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

public class RankChangeRequest extends AsyncHttpRequest{
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/rank/change?_key=%s", HOST,
				WJSession.sharedWJSession().getKey());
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
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// getLong throws JSONException if charmRankChange is absent, and the response data then
		// stays unset.
		response.setData(json.getLong("charmRankChange"));
	}
}
