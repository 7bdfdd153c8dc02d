/*
 * Asks the server to start a password reset for one mail address. The address and the shared
 * session key both go in the URL query, nothing is posted, and the reply is not turned into data.
 * setMailAddress must be called before getRequestURL, which reads the field.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetRequest extends AsyncHttpRequest{

	private String mailAddress;
	
	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	@Override
	public String getRequestURL() {
		String email = mailAddress;
		try {
			email = URLEncoder.encode(mailAddress, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		String szUrl = String.format(Locale.getDefault(), "%s/account/passwd/reset?_key=%s&email=%s", HOST,
				WJSession.sharedWJSession().getKey(),email);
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

	}
}
