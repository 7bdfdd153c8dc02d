/*
 * Asks the server for app version details with a GET request and returns them as a VersionInfo.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.VersionInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/* 
 * 版本更新
*/

public class VersionCheckRequest extends AsyncHttpRequest {


	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/sys/version/check?_key=%s",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey());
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

		// The whole reply is wrapped regardless of its status, with no status check here.
		response.setData(new VersionInfo(json));
	}

}
