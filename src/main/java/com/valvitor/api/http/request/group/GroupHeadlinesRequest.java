/*
 * Loads the headline group list and turns each entry into a GroupNearByInfo, the same item type
 * the nearby and search requests use. Nothing beyond the session key is sent. Unlike the nearby
 * and search requests, it never calls setHasMore on the returned TableList.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取头条小组列表
 */
public class GroupHeadlinesRequest extends AsyncHttpRequest{

	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), HOST+"/group/headlines/list?_key=%s",WJSession.sharedWJSession().getKey());
		return url;
	}

	@Override
	public String getApiVersion() {
		// Uses api_4, while the create, join-list and exit requests in this package use api_3.
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if(response.getStatus() == 1)
		{
			TableList tabList = new TableList();
			
			ArrayList<Object> arrayList = new ArrayList<Object>();
			JSONArray jsonArr = json.optJSONArray("groups");
			// A missing groups array leaves the list empty. The TableList is still set as the
			// data, so a successful reply with no headlines gives an empty list, not null.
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
	
	}





}
