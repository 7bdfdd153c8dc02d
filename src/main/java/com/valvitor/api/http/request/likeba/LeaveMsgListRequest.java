/*
 * Fetches one page of timeline entries for an interest, with the session key, interest id, cursor
 * and page size in the GET query. On a status-1 reply it reads the more flag and the next cursor,
 * storing the cursor back into start so the next call continues from there. Each entry is wrapped
 * as a TimeLineContent.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMsgListRequest extends AsyncHttpRequest{

	private int interest_id;
	private String start;
	private int count;

	@Override
	public String getRequestURL() {
		// Locale.US keeps %d in ASCII digits. A start that was never set is formatted as the text
		// "null".
		String url = String.format(
				Locale.US,
				"%s/interest/dynamic/list?_key=%s&interest_id=%d&start=%s&count=%d", 
				HOST,
				WJSession.sharedWJSession().getKey(),
				interest_id,
				start,
				count);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if(response.getStatus() == 1){
			TableList tableList = new TableList();
			boolean hasmore;
			// getInt throws when "more" is missing, unlike the optInt used by the other list
			// requests here.
			if (json.getInt("more") == 0) {
				hasmore = false;
			} else {
				hasmore = true;
			}
			// 游标
			start = json.optString("start","0");
			tableList.setHasMore(hasmore);
			
			JSONArray jsonArray = json.getJSONArray("timelines");
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				// Each element is cast to JSONObject before it is wrapped.
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				TimeLineContent content = new TimeLineContent(obj);
				tableList.getArrayList().add(content);
			}
			response.setData(tableList);
		}
	}
	
	public void setInterest_id(int interest_id){
		this.interest_id = interest_id;
	}
	public void setStart(String start){
		this.start = start;
	}
	public void setCount(int count){
		this.count = count;
	}
}
