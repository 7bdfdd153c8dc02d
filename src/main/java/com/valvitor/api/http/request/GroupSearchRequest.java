/*
 * Looks up a group by its number num and returns the matching group ID as a Long in the response
 * data.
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

public class GroupSearchRequest extends AsyncHttpRequest {
	/**
	 * Stays 0 unless setNum is called.
	 */
	private long num;

	@Override
	public String getRequestURL() {
		String format = "%s/group/find?_key=%s&num=%d";
		String url = String.format(Locale.US, format, HOST,
				WJSession.sharedWJSession().getKey(), num);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		// optLong yields 0 when GID is missing, so such a reply still completes with data 0.
		long groupID = json.optLong("GID");
		response.setData(groupID);
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setNum(long num) {
		this.num = num;
	}


}
