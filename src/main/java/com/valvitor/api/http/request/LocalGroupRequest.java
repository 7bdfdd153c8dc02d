/*
 * Requests a page of groups for one interest and, only when the status is 1, sets the response
 * data to a TableList of GroupNearByInfo. The reply's surplus and caption are also kept on this
 * request object, so they can be read through getSurplus and getCaption after parsing.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalGroupRequest extends AsyncHttpRequest {
	private int start;
	private int count;
	/**
	 * surplus and caption hold the values from the last status-1 reply. They stay at 0 and ""
	 * until such a reply arrives.
	 */
	private int surplus = 0;
	private String caption = "";
	/**
	 * Used as interest_id when setInterestId is never called.
	 */
	private int interestId = 1;

	@Override
	public String getRequestURL() {
		String url = String.format(Locale.US,
				"%s/interest/group/list?_key=%s&interest_id=%d&start=%d&count=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),interestId, start, count);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		// Any other status leaves the response data unset, and surplus and caption keep their
		// earlier values.
		if(response.getStatus() == 1){
			TableList tabList = new TableList();
			surplus = json.optInt("surplus", 0);
			caption = json.optString("caption","");
			boolean more;
			// Only a "more" of exactly 1 sets hasMore, so more=2 gives false. A missing "more"
			// also gives false.
			more = json.optInt("more", 0)==1;
			tabList.setHasMore(more);
			ArrayList<Object> arrayList = new ArrayList<Object>();
			JSONArray jsonArr = json.optJSONArray("groups");
			// The null check means a reply without "groups" yields an empty list instead of
			// failing.
			for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
				arrayList.add(new GroupNearByInfo(jsonArr.optJSONObject(i)));
			}
			
			// The list is replaced wholesale rather than appended to through getArrayList.
			tabList.setArrayList(arrayList);
			response.setData(tabList);
		}		
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSurplus() {
		return surplus;
	}

	public String getCaption() {
		return caption;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}
}
