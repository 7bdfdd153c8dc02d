/*
 * Sends the caller's content string to the Alipay sign-check endpoint and passes the server's JSON
 * back unchanged. The session key goes in the query string and the content goes in the POST body,
 * so setContent must be called before the body is built.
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

public class AlipaySignCheckRequest extends AsyncHttpRequest {

	private String content;

	@Override
	public String getRequestURL() {
		String szUrlString = String
				.format(Locale.getDefault(), "%s/money/alipay/sign/check?_key=%s", HOST,
						WJSession.sharedWJSession().getKey());
		return szUrlString;
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject responseJsonObject) throws JSONException {
		response.setData(responseJsonObject);
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("content", content));
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	public void setContent(String content) {
		this.content = content;
	}

}
