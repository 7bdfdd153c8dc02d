/*
 * Fetches a user's free-time info for today by posting the session key and user_id to /free/today.
 * On status 1 parseResponse sets a UserAvailableInfo built from the "free" object as data and
 * stores the raw reply text in ResponseCache under "TodayAvailable"; loadCache later rebuilds the
 * same object from those bytes without a network call.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TodayAvailableRequest extends AsyncHttpRequest {

	public TodayAvailableRequest() {
		super();
	}

	private long user_id;

	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/free/today", HOST);
		return url;
	}

	public String getApiVersion() {
		return "api_3";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() == 1) {
			UserAvailableInfo info = new UserAvailableInfo(json.optJSONObject("free"));
			response.setData(info);
			// The whole reply string is cached, not just "free", so loadCache can parse it along
			// the same path.
			ResponseCache.shareInstance().saveToCache("TodayAvailable", response.getResponseStr().getBytes());
		}
	}

	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(this.user_id)));
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public UserAvailableInfo loadCache() {
		UserAvailableInfo info = null;
		try {
			byte[] data = ResponseCache.shareInstance().loadFromCache("TodayAvailable");
			if (data != null) {
				// getBytes and this String constructor both use the platform default charset, so
				// text written and read on one device matches.
				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				JSONObject json = (JSONObject) jsonParser.nextValue();
				info = new UserAvailableInfo(json.optJSONObject("free"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
