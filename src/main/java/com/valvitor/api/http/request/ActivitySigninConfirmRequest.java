/*
 * Calls the activity/signin/confirm endpoint for one user at one activity. The activity and user
 * IDs are placed both in the URL query, next to the session key, and in the post values, and the
 * reply is not parsed.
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

public class ActivitySigninConfirmRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // Both IDs must be set before the URL is built; an unset ID appears as 0, for example
        // activity_id=0&user_id=0.
        return String.format(Locale.US, "%s/activity/signin/confirm?_key=%s&activity_id=%d&user_id=%d",
                HOST, WJSession.sharedWJSession().getKey(), this.activityID, this.userID);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("activity_id", String.valueOf(this.activityID)));
        nvps.add(new BasicNameValuePair("user_id", String.valueOf(this.userID)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    private long activityID;
    private long userID;
}
