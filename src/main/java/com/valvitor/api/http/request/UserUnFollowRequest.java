/*
 * Removes a user from the signed-in user's following list by POSTing the session key and target
 * user ID, reporting success as a Boolean.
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

/**
 * 从我的关注列表中删除
 *
 */
public class UserUnFollowRequest extends AsyncHttpRequest {

    private long userID;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    @Override
    public String getRequestURL() {
        // The URL has no query string; both parameters go in the POST body.
        String szUrl = String.format(Locale.getDefault(), "%s/friendship/unfollow", AsyncHttpRequest.HOST);
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        // If setUserID was never called, the value 0 is sent.
        nvps.add(new BasicNameValuePair("user_id", String.valueOf(userID)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // Reads status from the JSON body itself, so a reply without status throws JSONException;
        // the result is true only for exactly 1.
        response.setData(json.getInt("status") == 1);
    }


}
