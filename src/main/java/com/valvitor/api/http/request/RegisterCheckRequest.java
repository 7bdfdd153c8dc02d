/*
 * Asks, before registration, whether a check step is needed. It posts the device id, OS version
 * and model from AndroidUtils plus a fixed language value, sends no session key, and returns a
 * Boolean as the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.AndroidUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterCheckRequest extends AsyncHttpRequest{

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/account/register/check", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("device_code", AndroidUtils.getDeviceId()));
		nvps.add(new BasicNameValuePair("language", "1"));
		nvps.add(new BasicNameValuePair("sys_version", AndroidUtils.getVersion()));
		nvps.add(new BasicNameValuePair("device_model", AndroidUtils.getModel()));

	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) {
		// optInt defaults to 0, so a missing or non-numeric check gives false. Only exactly 1
		// gives true; for example, 2 also gives false. Because nothing here can throw
		// JSONException, the signature has no throws clause.
		int needCheck = json.optInt("check", 0);
		response.setData(needCheck == 1);
	}
	
}
