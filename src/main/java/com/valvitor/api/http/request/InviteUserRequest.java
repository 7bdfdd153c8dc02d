/*
 * Invites the user userID on behalf of the session user and reports success as a Boolean in the
 * response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserRequest extends AsyncHttpRequest {
    /**
     * Stays 0 unless setUserID is called.
     */
    private long userID;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.US, "%s/user/invite?_key=%s&user_id=%d",
                HOST, WJSession.sharedWJSession().getKey(), userID);
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json)
            throws JSONException {
        // True only when status is exactly 1. getInt throws JSONException if status is absent, so
        // such a reply fails parsing instead of yielding false.
        response.setData((1 == json.getInt("status")));
    }
}
