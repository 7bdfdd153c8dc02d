/*
 * Unbinds the third-party account of one type from the logged-in user by posting the session key
 * and that type to the unbind endpoint. The type is the only value the caller sets. The reply is
 * not parsed, so no data is placed on the response.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirtparytyUnBindRequest extends AsyncHttpRequest{

    /**
     * Stays 0 unless setThird_party_type runs before the post values are built, and is then posted
     * as "0".
     */
    private int third_party_type;

    @Override
    public String getRequestURL() {
        return String.format("%s/account/unbind_thirdparty",HOST);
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
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("third_party_type", String.valueOf(third_party_type)));
    }

    public void setThird_party_type(int third_party_type) {
        this.third_party_type = third_party_type;
    }
}
