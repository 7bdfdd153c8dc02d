/*
 * Builds the GET URL for one page of the blocked-user list and turns the reply into a TableList of
 * WJUserInfo that is placed on the response. The query string carries the session key, the cursor
 * in start and the page size. parseResponse overwrites start with the reply's cursor, so calling
 * again on the same object fetches the following page.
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
 * 黑名单列表. start is the server's cursor: "0" first, then what each reply gives back.
 */
public class BlackListRequest extends AsyncHttpRequest {
	private String start;
	private int count;

	public void setStart(String start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.US, "%s/blacklist/list?_key=%s&start=%s&count=%d", HOST,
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
		// Any nonzero more flag means another page exists, and 0 ends paging.
		tableList.setHasMore(json.getInt("more") == 0 ? false : true);
		// The server's cursor replaces the one that was sent, so the next getRequestURL asks for
		// the next page.
		start = json.getString("start");
		JSONArray jsonArray = json.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			tableList.getArrayList().add(new WJUserInfo(obj));
		}
		response.setData(tableList);
	}
}
