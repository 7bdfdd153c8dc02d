/*
 * Describes the call that activates a code for the current session. The URL carries no parameters;
 * the shared session's key and the code set through setCode go into the post values, and the reply
 * is not parsed.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivationRequest extends AsyncHttpRequest {

    private String code;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/sys/code/activate", HOST);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        // If setCode was never called, this pair holds a null value.
        nvps.add(new BasicNameValuePair("code", this.code));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
