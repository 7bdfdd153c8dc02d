/*
 * Loads one user's detail from /user/detail by userID and wraps the reply in WJSpaceInfo. A
 * status-1 reply is saved in a cache file named after that user. loadCache rebuilds a WJSpaceInfo
 * from that file without a network call. userID must be set before either call, because it picks
 * both the URL and the cache name.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OtherSpaceRequest extends AsyncHttpRequest {
	private long userID;

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.US, "%s/user/detail?_key=%s&user_id=%d", AsyncHttpRequest.HOST,
				WJSession.sharedWJSession().getKey(), userID);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	private String getCacheFileName() {
		// Each user gets their own file. For example, userID 42 gives "spaceinfo_42.dat".
		String fileName = String.format(Locale.getDefault(), "spaceinfo_%d.dat", userID);
		return fileName;
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// The data is set whatever the status, and only the caching depends on status 1.
		WJSpaceInfo spaceInfo = new WJSpaceInfo(json);
		response.setData(spaceInfo);
		if (response.getStatus() == 1) {
			// The raw response string is stored so that loadCache can parse the same JSON text
			// again.
			ResponseCache.shareInstance().saveToCache(getCacheFileName(), response.getResponseStr().getBytes());
		}
	}

	/**
	 * Returns null when no file is cached or when reading fails. The caller must handle that null.
	 */
	public WJSpaceInfo loadCache() {
		WJSpaceInfo spaceInfo = null;
		try {
			byte[] data = ResponseCache.shareInstance().loadFromCache(getCacheFileName());
			if (data != null) {
				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				// Text that is not a JSON object makes this cast throw, and the catch below turns
				// that into a null result.
				JSONObject json = (JSONObject) jsonParser.nextValue();
				spaceInfo = new WJSpaceInfo(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spaceInfo;
	}
}
