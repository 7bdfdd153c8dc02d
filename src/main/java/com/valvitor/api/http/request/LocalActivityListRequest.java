/*
 * Builds a paged GET request for the activities under one interest and turns the reply into a
 * TableList of WJActivityInfo entries. Callers set interestId, start and count before the URL is
 * built. The session key is read at that moment too.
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

public class LocalActivityListRequest extends AsyncHttpRequest {
	
	private int interestId;
	
	private int start;
	
	private int count;
	
	@Override
	public String getRequestURL() {
		// Locale.US keeps the numbers in ASCII digits whatever the device locale. start goes
		// through %s, which for an int prints the same decimal text as %d.
		String szUrl = String.format(Locale.US,
				"%s/interest/activity/list?_key=%s&interest_id=%d&start=%s&count=%d",
				AsyncHttpRequest.HOST,
				WJSession.sharedWJSession().getKey(),
				interestId,
				start,
				count);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
	public void setInterestId(int interestId) {
		this.interestId = interestId;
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
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		TableList tableList = new TableList();
		boolean hasmore = true;
		// getInt throws JSONException when "more" is absent, so the reply must carry it. Any
		// nonzero value means more pages: for example, more=2 still sets hasMore to true.
		if (json.getInt("more") == 0) {
			hasmore = false;
		}
		tableList.setHasMore(hasmore);
		
		// "activities" is also required. An empty array yields an empty list, while hasMore still
		// comes from "more".
		JSONArray jsonArray = json.getJSONArray("activities");
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject obj = (JSONObject)jsonArray.opt(i);
			WJActivityInfo activityInfo = new WJActivityInfo(obj);
			tableList.getArrayList().add(activityInfo);
		}
		response.setData(tableList);
	}
}
