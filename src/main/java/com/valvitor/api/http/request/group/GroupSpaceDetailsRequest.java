/*
 * Fetches the full details of one group, identified by the id set beforehand. On a status of 1,
 * the whole reply object is handed to GroupSpaceDetailsInfo and becomes the response data.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupSpaceDetailsInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取小组详细信息
 */
public class GroupSpaceDetailsRequest extends AsyncHttpRequest{

	/**
	 * Left at 0 if setGroup_id is never called, and then the query asks for group_id=0.
	 */
	private long group_id;
	
	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), HOST+"/group/detail?_key=%s&group_id=%s",WJSession.sharedWJSession().getKey(),group_id);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if(response.getStatus() == 1)
		{
			// The entire top-level reply is passed, not a nested field, so GroupSpaceDetailsInfo
			// reads its keys from the root.
			GroupSpaceDetailsInfo info = new GroupSpaceDetailsInfo(json);
			response.setData(info);	
			return;
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	
}
