/*
 * Describes the call to the activity/apply/confirm endpoint for one user at one activity. The
 * shared session's key travels in the URL query, while the activity and user IDs set beforehand go
 * into the post values; the reply body is ignored.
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

public class ActivityApplyConfirmRequest extends AsyncHttpRequest {

    private long userID;
    private long activityID;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/activity/apply/confirm?_key=%s&", HOST, WJSession.sharedWJSession().getKey());
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        // Both IDs come out as plain ASCII digits, through Locale.US formatting for the activity
        // and String.valueOf for the user; an ID that was never set is sent as 0.
        nvps.add(new BasicNameValuePair("activity_id", String.format(Locale.US, "%d",this.activityID)));
        nvps.add(new BasicNameValuePair("user_id", String.valueOf(this.userID)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }
}
