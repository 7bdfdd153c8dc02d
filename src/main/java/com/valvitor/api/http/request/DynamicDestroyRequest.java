/*
 * Deletes one dynamic item. The session key and the item ID are posted as form fields to a bare
 * URL, and nothing is read from the response.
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

public class DynamicDestroyRequest extends AsyncHttpRequest {
	/**
	 * Posted as "id" in decimal; stays 0 if setId is never called.
	 */
	private long id;

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/dynamic/destroy", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key",WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("id", String.valueOf(id)));
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {

	}

	public void setId(long id) {
		this.id = id;
	}

}
