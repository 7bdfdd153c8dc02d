/*
 * Requests a user for a shake at a position. The session key, lat and lng go in the URL query,
 * nothing is posted, and the reply becomes a WJUserInfo as the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeUserRequest extends AsyncHttpRequest{
	/**
	 * Coordinates are long values with no fraction part; if the setters are not called they stay 0
	 * and are sent as lat=0&lng=0.
	 */
	private long lat;
	private long lng;
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.US, "%s/shake/user?_key=%s&lat=%d&lng=%d", HOST,
				WJSession.sharedWJSession().getKey(),lat,lng);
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
		// The whole reply object, not a nested field, is handed to WJUserInfo.
		WJUserInfo contactInfo = new WJUserInfo(json);
		response.setData(contactInfo);
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public void setLng(long lng) {
		this.lng = lng;
	}
}
