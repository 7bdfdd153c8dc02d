/*
 * Fetches the groups the current user has joined. They are read from the activityGroups array and
 * wrapped as GroupJoinInfo items in a TableList. Only the session key is sent, in the query
 * string.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupJoinInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入小组列表
 */
public class GroupJoinListRequest extends AsyncHttpRequest{

	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), HOST+"/group/join/list?_key=%s",WJSession.sharedWJSession().getKey());	
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		// Any status other than 1 leaves the response data as it was, so the caller gets no list.
		if(response.getStatus() == 1)
		{
			TableList tab = new TableList();			
			ArrayList<Object> arrayList = new ArrayList<Object>();
			JSONArray JSONArr = json.optJSONArray("activityGroups");
			// The null check in the condition turns an absent activityGroups key into an empty
			// list. A non-object element reaches the GroupJoinInfo constructor as null through
			// optJSONObject.
			for (int i=0; JSONArr != null && i<JSONArr.length(); i++) {
				arrayList.add(new GroupJoinInfo(JSONArr.optJSONObject(i)));
			}
			
			tab.setArrayList(arrayList);
			response.setData(tab);			
			return;
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
}
