/*
 * Fetches a user's list of available items by posting the session key and user id. For a status-1
 * reply, the "frees" array becomes a TableList of UserAvailableInfo entries with a has-more flag,
 * and that list is set as the response data.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAvailableRequest extends AsyncHttpRequest {

	private long user_id;

	private Logger logger = new Logger(getClass().getSimpleName());
	
	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/free/list", HOST);
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if (response.getStatus() == 1) {
			TableList tabList = new TableList();
			// Any nonzero "more" value means more pages exist; a missing key counts as 0, so the
			// flag is false.
			tabList.setHasMore(json.optInt("more", 0) != 0);
			JSONArray jsonArr = json.optJSONArray("frees");
			// A reply without "frees" yields an empty list rather than no data, so callers still
			// receive a TableList.
			if (jsonArr == null) {
				jsonArr = new JSONArray();
			}
			logger.i("Data Length : " + jsonArr.length());
			for (int i=0; i<jsonArr.length(); i++) {
				// Each element is read with optJSONObject, so a non-object entry reaches the
				// UserAvailableInfo constructor as null.
				tabList.getArrayList().add(new UserAvailableInfo(jsonArr.optJSONObject(i)));
			}
			logger.i("Data List Size : " + tabList.getArrayList().size());
			response.setData(tabList);
		}
	}
	
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
	}
	
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	
}
