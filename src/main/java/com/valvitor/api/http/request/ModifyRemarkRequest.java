/*
 * Posts a new remark text for one user to /friendship/remark. The session key, the user id and the
 * remark are sent as form fields. parseResponse is empty, so this class puts no parsed data on the
 * response.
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

public class ModifyRemarkRequest extends AsyncHttpRequest {
    private long userID;
    private String remark;

    @Override
    public String getRequestURL() {
        // Only %s appears in the pattern, so the default locale changes nothing in the text.
        String url = String.format(
                Locale.getDefault(),
                "%s/friendship/remark", HOST);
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
        // The key goes in the body rather than the URL. It is read when the form is built.
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        // userID is 0 if setUserID was never called.
        nvps.add(new BasicNameValuePair("user_id", String.valueOf(userID)));
        nvps.add(new BasicNameValuePair("remark", remark));
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
