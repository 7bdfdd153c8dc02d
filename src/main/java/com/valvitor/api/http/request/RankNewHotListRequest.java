/*
 * Requests the new-star ranking with only the session key in the URL and returns every user in the
 * reply as a single TableList.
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
 * 新星榜: one list, no paging.
 */
public class RankNewHotListRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/rank/newhot/list?_key=%s", HOST,
				WJSession.sharedWJSession().getKey());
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
		// hasMore is always false because the endpoint takes no start or count, so there is never
		// a second page to ask for.
		tableList.setHasMore(false);
		// getJSONArray throws JSONException when the users key is missing, instead of giving an
		// empty list.
		JSONArray jsonArray = json.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			tableList.getArrayList().add(new WJUserInfo(obj));
		}
		response.setData(tableList);
	}
}
