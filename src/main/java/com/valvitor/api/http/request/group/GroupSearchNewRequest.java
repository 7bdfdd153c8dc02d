/*
 * Searches groups by keyword, with paging driven by a cursor the server supplies. The keyword and
 * start go in the form body. After each successful reply, parseResponse overwrites start with the
 * value the server returns, so getStart and any later body built from this object carry the
 * server's cursor rather than the caller's. Results come back as GroupNearByInfo items in a
 * TableList whose more flag is set.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索小组
 */
public class GroupSearchNewRequest extends AsyncHttpRequest {
	private String keyword;
	/**
	 * Zero until set, and replaced by the reply's start after a success.
	 */
	private long   start;

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), HOST+"/group/find?_key=%s",WJSession.sharedWJSession().getKey());
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if(response.getStatus() == 1)
		{
			TableList tabList = new TableList();
			// A reply without start resets the cursor to 0. A reply with start 20 makes getStart
			// return 20.
			this.start = json.optLong("start", 0);
			// Only more equal to 1 counts as having more results; a missing key gives false.
			tabList.setHasMore(json.optInt("more", 0) == 1);
			
			ArrayList<Object> arrayList = new ArrayList<Object>();
			JSONArray jsonArr = json.optJSONArray("groups");
			for (int i=0; jsonArr != null && i<jsonArr.length(); i++) {
				arrayList.add(new GroupNearByInfo(jsonArr.optJSONObject(i)));
			}
			tabList.setArrayList(arrayList);
			response.setData(tabList);			
			return;
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {		
		// A null keyword is still added, as a pair with a null value.
		nvps.add(new BasicNameValuePair("keyword", this.keyword));
		nvps.add(new BasicNameValuePair("start", String.valueOf(this.start)));
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setStart(long start) {
		this.start = start;
	}

	public long getStart() {
		return start;
	}

}
