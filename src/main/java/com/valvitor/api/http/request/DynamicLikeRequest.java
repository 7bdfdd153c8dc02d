/*
 * Sends a like action for a dynamic item, posting the session key, the item ID and a flag as form
 * fields. The response is not parsed.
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

public class DynamicLikeRequest extends AsyncHttpRequest {

	private long id;
	/**
	 * An unset flag is posted as "0", exactly like an explicit 0.
	 */
	private int flag;

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/dynamic/like", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// All three values are read when the body is built, so setId and setFlag must be called
		// beforehand.
		nvps.add(new BasicNameValuePair("_key",WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("id", String.valueOf(id)));
		nvps.add(new BasicNameValuePair("flag", String.valueOf(flag)));
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {

	}

	public void setId(long id) {
		this.id = id;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
