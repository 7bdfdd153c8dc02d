/*
 * Calls the activity/destroy endpoint for the activity set through setActivityId. It sends the
 * session key and that ID as post values to a bare URL, and the reply is ignored.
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

public class ActivityDestroyRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // The default locale only affects number formatting, and this pattern has only %s, so the
        // URL is the same on every device locale.
        return String.format(Locale.getDefault(), "%s/activity/destroy", HOST);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("activity_id", String.format(Locale.US, "%d", this.activityId)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    private long activityId;
    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

}
