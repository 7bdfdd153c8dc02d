/*
 * Logs in with a third-party account and updates the shared WJSession from the reply. Callers fill
 * in the third-party credentials and device details through the setters, and setRequestPostValue
 * posts them to the login endpoint without a session key. parseResponse stores the reply status in
 * the session. When that status is 1 it loads the session info; otherwise it logs out and clears
 * the key. In both cases it hands the session back as the response data.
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

public class ThirdparytyLoginRequest extends AsyncHttpRequest{
    /**
     * Posted as decimal text, so an unset type is sent as "0".
     */
    private int third_party_type;
    private String third_party_id;
    private String third_party_token;
    private String third_party_open_id;
    /**
     * String fields that are never set are passed as null values to BasicNameValuePair.
     */
    private String device_code;
    private String language;
    private String sys_version;
    private String device_model;
    @Override
    public String getRequestURL() {
        return String.format("%s/account/login_by_thirdparty",HOST);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // getInt throws JSONException when "status" is missing, before the session is changed.
        WJSession.sharedWJSession().setStatus(json.getInt("status"));
        // The status is read back from the session, so the branch follows whatever setStatus
        // stored.
        if(WJSession.sharedWJSession().getStatus() == 1){
            WJSession.sharedWJSession().parserSessionInfo(json);
        }
        else{
            // Any status other than 1, for example 0 or -1, ends the session and drops its key.
            WJSession.sharedWJSession().logoutAndClearKey();
        }
        // Callers get the shared session object itself, so later changes to the session show
        // through this data.
        response.setData(WJSession.sharedWJSession());
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("third_party_type", String.valueOf(third_party_type)));
        nvps.add(new BasicNameValuePair("third_party_id", third_party_id));
        nvps.add(new BasicNameValuePair("third_party_token", third_party_token));
        nvps.add(new BasicNameValuePair("device_code", device_code));
        nvps.add(new BasicNameValuePair("language", language));
        nvps.add(new BasicNameValuePair("sys_version", sys_version));
        nvps.add(new BasicNameValuePair("device_model", device_model));
        // As in binding, the open id goes out under "open_id".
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

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSys_version(String sys_version) {
        this.sys_version = sys_version;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }
}
