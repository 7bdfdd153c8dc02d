/*
 * Fetches one page of comments for an activity and turns it into a TableList of WJCommetInfo
 * entries. Paging state lives in start: the caller seeds it, and parseResponse overwrites it with
 * the server's next cursor, so calling getRequestURL again on the same instance asks for the
 * following page.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJCommetInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListRequest extends AsyncHttpRequest {

	private long activityID;
	private String start;
	private int count;

	public long getActivityID() {
		return activityID;
	}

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
		// Locale.US keeps the %d values (activity ID and count) in ASCII digits.
		String szUrlString = String
				.format(Locale.US, "%s/activity/comment/list?_key=%s&activity_id=%d&start=%s&count=%d",
						HOST, WJSession.sharedWJSession().getKey(), activityID,
						start, count);
		return szUrlString;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {
		boolean more = true;
		TableList tableList = new TableList();

		// Only an exact 0 turns hasMore off; any other integer, such as 2, leaves it true. getInt
		// throws if "more" is absent.
		if (responseJsonObject.getInt("more") == 0) {
			more = false;
		}
		// A missing "start" yields "", which the next URL then sends as an empty cursor.
		start = responseJsonObject.optString("start", "");
		tableList.setHasMore(more);

		// getJSONArray makes "comments" mandatory: an absent array throws before any data is set.
		JSONArray ja = responseJsonObject.getJSONArray("comments");
		for (int i = 0; i < ja.length(); ++i) {
			JSONObject dataObject = (JSONObject) ja.opt(i);
			WJCommetInfo commetEntity = new WJCommetInfo(dataObject);
			tableList.getArrayList().add(commetEntity);
		}
		response.setData(tableList);
	}

}
