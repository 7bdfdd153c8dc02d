/*
 * Reports a click by calling the click endpoint with the device identifier from AndroidUtils in
 * the query string. Nothing is posted, and the reply JSON is handed back unchanged as the response
 * data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.AndroidUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 点击量上报 **/
public class SysClickRequest extends AsyncHttpRequest{
	
	@Override
	public String getRequestURL() {
		// The device id is read each time the URL is built.
		String szUrl = String.format(Locale.getDefault(), "%s/sys/click?device_code=%s", HOST, AndroidUtils.getDeviceId());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		//无参数
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		response.setData(json);
	}

}
