/*
 * Describes the call to the activity/apply/destroy endpoint. The URL is bare, and the shared
 * session's key plus the activity ID set through setActivityId are sent as post values; nothing is
 * read from the reply.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApplyDestroyRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/activity/apply/destroy", HOST);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        // Locale.US keeps the ID in ASCII digits whatever the device locale; an ID that was never
        // set is sent as 0.
        nvps.add(new BasicNameValuePair("activity_id", String.format(Locale.US, "%d", this.activityId)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
    }

    private long activityId;
    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }
}
