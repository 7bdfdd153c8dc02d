/*
 * Sends a confirmation for a user's speak request in a group. The URL holds only the host and
 * path, and setRequestPostValue supplies the session key, group id, user id and flag as name-value
 * pairs, reading the fields when it runs. parseResponse reads nothing, so no data object is set on
 * the response.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceConfirmRequest extends AsyncHttpRequest {
    private long groupID;
    private long userID;
    /**
     * Sent as a decimal string, and left at 0 if setFlag is never called.
     */
    private int flag;

    @Override
    public String getRequestURL() {
        final String url = String.format(Locale.getDefault(), "%s/group/user/speak/request/confirm",
                AsyncHttpRequest.HOST);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        // The session key is read when the pairs are built, not when the request object is
        // created.
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("group_id", String.valueOf(groupID)));
        nvps.add(new BasicNameValuePair("user_id", String.valueOf(userID)));
        nvps.add(new BasicNameValuePair("flag", String.valueOf(flag)));
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
