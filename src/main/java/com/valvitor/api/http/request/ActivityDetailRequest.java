/*
 * Fetches the details of one activity by naming it and the session key in the URL query. It wraps
 * the whole reply in a WJActivityInfo, which is set as the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityDetailRequest extends AsyncHttpRequest{
	
	public long getActivityID() {
		return activityID;
	}

	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}

	@Override
    public String getApiVersion() {
        return "api_3";
    }

	@Override
	public String getRequestURL() {
		// Locale.US keeps activity_id in ASCII digits; if setActivityID was never called, the
		// query asks for activity_id=0.
		String szUrl = String.format(Locale.US,"%s/activity/detail?_key=%s&activity_id=%d", HOST,WJSession.sharedWJSession().getKey(),activityID);
		return szUrl;
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// The constructor receives the reply object itself, not a nested field of it.
		WJActivityInfo activityInfo = new WJActivityInfo(json);
		response.setData(activityInfo);
	}
	
	private long activityID;
}
