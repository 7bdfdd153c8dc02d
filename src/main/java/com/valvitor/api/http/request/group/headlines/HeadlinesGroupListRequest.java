/*
 * Fetches the groups returned by the canheadlines list path, with only the session key in the
 * query. Each "groups" entry is wrapped as a GroupNearByInfo in a TableList, which is set as the
 * response data.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlinesGroupListRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.getDefault(), "%s/group/canheadlines/list?_key=%s",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() != 1) {
			return;
		}

		final TableList tabList = new TableList();
		// The request carries no paging fields and the whole list arrives in one reply, so the
		// list is marked as having no more pages.
		tabList.setHasMore(false);

		final JSONArray jsonArr = json.optJSONArray("groups");
		// A missing "groups" array gives an empty list rather than an exception.
		for (int i = 0; jsonArr != null && i < jsonArr.length(); ++i) {
			tabList.getArrayList().add(new GroupNearByInfo(jsonArr.optJSONObject(i)));
		}

		response.setData(tabList);
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}


}
