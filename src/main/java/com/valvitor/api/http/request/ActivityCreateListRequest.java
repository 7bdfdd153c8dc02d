/*
 * Builds the query from the session key and the fields set beforehand, and turns the reply into a
 * TableList of WJActivityInfo stored as the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我创建的活动. start is the offset of the page, moved on by the caller.
 */
public class ActivityCreateListRequest extends AsyncHttpRequest {
	private long userID;
	private int start;
	private int count;

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getRequestURL() {
		// Locale.US keeps the numbers in ASCII digits whatever the device locale; the session key
		// is read when the URL is built, so it reflects the current login.
		String szUrl = String.format(Locale.US, "%s/activity/create/list?_key=%s&user_id=%d&start=%d&count=%d", HOST,
				WJSession.sharedWJSession().getKey(), userID, start, count);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	/**
	 * Adds no body fields; every parameter travels in the URL.
	 */
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		TableList tableList = new TableList();
		// "more" is required, a missing key throwing JSONException; any nonzero value means
		// another page exists.
		tableList.setHasMore(json.getInt("more") == 0 ? false : true);
		JSONArray jsonArray = json.getJSONArray("activities");
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is cast to JSONObject, so the array is expected to hold objects only.
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			tableList.getArrayList().add(new WJActivityInfo(obj));
		}
		response.setData(tableList);
	}
}
