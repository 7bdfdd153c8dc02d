/*
 * Asks the server whether an email address is valid and turns the reply's valid flag into a
 * Boolean in the response data. The URL-encoded address in the query string is the only input, and
 * nothing is posted.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailCheckRequest extends AsyncHttpRequest {
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(),
				"%s/account/email/check?email=%s", HOST, encode(email));
		return szUrl;
	}

	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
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
		// True only when valid is exactly 1; a missing valid key throws JSONException.
		response.setData(1 == json.getInt("valid"));
	}

}
