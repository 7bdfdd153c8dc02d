/*
 * Asks the server whether the current session's user is a broadcast receiver, using a GET to the
 * check endpoint with only the session key. parseResponse ignores the reply JSON and sets no data
 * on the response.
 */
package com.valvitor.api.http.request.follwingbroadcast;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否是广播接收者
 */
public class ReveiverCheckRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // The session key is the only parameter, so the answer depends on nothing set on this
        // object.
        String url = String.format(Locale.getDefault(), "%s/message/broadcast/check?_key=%s", HOST, WJSession.sharedWJSession().getKey());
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

    }
}
