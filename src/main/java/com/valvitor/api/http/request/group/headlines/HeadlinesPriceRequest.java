/*
 * Fetches the figures from the headlines gold path, with only the session key in the query. On
 * status 1, the whole response JSON is handed to HeadlinesBidInfo, which becomes the response
 * data.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.headlines.HeadlinesBidInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlinesPriceRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.getDefault(), "%s/group/headlines/gold?_key=%s", AsyncHttpRequest.HOST,
				WJSession.sharedWJSession().getKey());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() != 1) {
			return;
		}

		// The whole top-level object goes to HeadlinesBidInfo, so the fields it reads are decided
		// in that class, not here.
		response.setData(new HeadlinesBidInfo(json));
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

}
