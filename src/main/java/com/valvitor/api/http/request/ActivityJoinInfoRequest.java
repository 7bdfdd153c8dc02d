/*
 * Fetches join information for one activity by putting the session key and activity ID in the URL
 * query. It builds a WJActivityJoinInfo from the entire reply and sets it as the response data; no
 * post values are sent.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJActivityJoinInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动的参与信息
 */
public class ActivityJoinInfoRequest extends AsyncHttpRequest {

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public String getRequestURL() {
        // Locale.US makes %d produce ASCII digits, for example activity_id=42, whatever the device
        // locale.
        return String.format(Locale.US, "%s/activity/join/info?_key=%s&activity_id=%d", HOST, WJSession.sharedWJSession().getKey(), activityID);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        WJActivityJoinInfo joininInfo = new WJActivityJoinInfo(json);
        response.setData(joininInfo);
    }
    private long activityID;
}
