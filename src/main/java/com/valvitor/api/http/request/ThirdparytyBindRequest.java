/*
 * Binds a third-party account to the logged-in user. The caller sets the type, id, token and open
 * id through the setters, and setRequestPostValue then posts them with the session key to the bind
 * endpoint. The fields are read only when the post values are built, so the setters must run
 * before that. parseResponse does nothing with the reply, so no data is set on the response.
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

public class ThirdparytyBindRequest extends AsyncHttpRequest{

    /**
     * Posted as decimal text, so it is sent as "0" if never set.
     */
    private int third_party_type;
    private String third_party_id;
    private String third_party_token;
    private String third_party_open_id;
    @Override
    public String getRequestURL() {
        return String.format("%s/account/bind_thirdparty",HOST);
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
        // The key is read from the session at the moment the post values are built.
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("third_party_type", String.valueOf(third_party_type)));
        nvps.add(new BasicNameValuePair("third_party_id", third_party_id));
        nvps.add(new BasicNameValuePair("third_party_token", third_party_token));
        // The open id is posted under the name "open_id", not under its field name.
        nvps.add(new BasicNameValuePair("open_id", third_party_open_id));
    }

    public void setThird_party_type(int third_party_type) {
        this.third_party_type = third_party_type;
    }
    public void setThird_party_id(String third_party_id) {
        this.third_party_id = third_party_id;
    }

    public void setThird_party_token(String third_party_token) {
        this.third_party_token = third_party_token;
    }
    public void setThird_party_open_id(String third_party_open_id) {
        this.third_party_open_id = third_party_open_id;
    }
}
