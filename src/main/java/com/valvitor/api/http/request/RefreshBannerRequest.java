/*
 * Fetches banner data. The session key goes in the URL and two fixed values are posted. The whole
 * reply object is handed to RefreshBannerInfo, which becomes the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshBannerRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/sys/banner?_key=%s", HOST,
				WJSession.sharedWJSession().getKey());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		RefreshBannerInfo refreshBannerInfo = new RefreshBannerInfo(json);
		response.setData(refreshBannerInfo);
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Both posted values are constants that never depend on device state, so every instance
		// posts type=2 and device_model=android.
		nvps.add(new BasicNameValuePair("type", "2"));
		nvps.add(new BasicNameValuePair("device_model", "android"));
	}

}
