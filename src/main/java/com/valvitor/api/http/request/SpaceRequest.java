/*
 * Fetches the current user's detail record with the session key in the query string and turns the
 * JSON reply into a WJSpaceInfo, which becomes the response data. The raw reply text is also
 * written to LocalStore, so the same JSON is kept locally.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LocalStore;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceRequest extends AsyncHttpRequest{
	
	@Override
	public String getRequestURL() {
		// The key is read from the session each time the URL is built.
		String szUrl = String.format(Locale.getDefault(), "%s/user/me/detail?_key=%s", HOST, WJSession.sharedWJSession().getKey());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		//无参数
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		WJSpaceInfo spaceInfo = new WJSpaceInfo(json);
		response.setData(spaceInfo);
		// The whole reply is stored through setUserPhoto, not only a photo field.
		LocalStore.shareInstance().setUserPhoto(json.toString());//缓存数据
	}

}
