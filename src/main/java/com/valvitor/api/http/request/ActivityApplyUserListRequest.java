/*
 * Fetches a page of users who applied to one activity. The request object carries the paging
 * cursor: parseResponse overwrites start with the reply's value, so reusing the same object for
 * the next call asks for the following page.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJApplyUserInfo;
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
 * 活动报名用户列表. start is the server's cursor: "" first, then what each reply gives back.
 */
public class ActivityApplyUserListRequest extends AsyncHttpRequest {
	private long activityID;
	private String start;
	private int count;

	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.US,
				"%s/activity/apply/user_list?_key=%s&activity_id=%d&start=%s&count=%d", HOST,
				WJSession.sharedWJSession().getKey(), activityID, start, count);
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
		// "more" is required, a missing key throwing JSONException; any nonzero value means
		// another page exists.
		tableList.setHasMore(json.getInt("more") == 0 ? false : true);
		// getString throws when "start" is missing, and it runs before the users are read, so a
		// missing cursor fails the whole parse.
		start = json.getString("start");
		JSONArray jsonArray = json.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			tableList.getArrayList().add(new WJApplyUserInfo(obj));
		}
		response.setData(tableList);
	}
}
