/*
 * Fetches one page of the level ranking by numeric offset and count. It parses the users into a
 * TableList marked with the server's more flag. The offset is then moved forward by this class
 * itself, not by a value the server returns.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等级排行. start is the offset of the page; each reply moves it past the users it gave.
 */
public class RankLevelListRequest extends AsyncHttpRequest {
	private int start;
	private int count;

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.US, "%s/rank/level/list?_key=%s&start=%d&count=%d", HOST,
				WJSession.sharedWJSession().getKey(), start, count);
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
		TableList tableList = new TableList();
		// Any nonzero more value sets hasMore, and 0 clears it.
		tableList.setHasMore((json.getInt("more") == 0) ? false : true);
		JSONArray jsonArray = json.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			tableList.getArrayList().add(new WJUserInfo(obj));
		}
		// Adds the number of users received to the offset, so a later call on the same object asks
		// for the next page. For example, start 0 with 20 users gives start 20. An empty page
		// leaves the offset unchanged.
		start += jsonArray.length();
		response.setData(tableList);
	}
}
