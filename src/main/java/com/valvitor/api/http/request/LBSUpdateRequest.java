/*
 * Uploads the current location. Unlike the other requests here, the session key travels in the
 * POST body, beside lat and lng read from LBSUtils, so the URL is just the endpoint. The reply is
 * not parsed.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传地址信息
 *
 */
public class LBSUpdateRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		String format = "%s/lbs/user/update";
		String url = String.format(Locale.getDefault(), format, HOST);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Coordinates are turned into text with String.valueOf, and city is always posted as an
		// empty value.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils.sharedLBSService().getF_lat())));
		nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils.sharedLBSService().getF_lng())));
		nvps.add(new BasicNameValuePair("city", ""));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {

	}

}
