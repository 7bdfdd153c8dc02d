/*
 * Posts one settings change for the logged-in account. schoolMode is a Boolean so that null can
 * mean "not chosen": until setSchoolMode is called, only the session key is posted. The reply is
 * not parsed.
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

public class SettingsUpdateRequest extends AsyncHttpRequest {
    private Boolean schoolMode;
    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/sys/settings/update", HOST);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        // With no setting chosen, the body holds just _key and has no name or value pair.
        if (schoolMode == null) {
            return;
        }
        nvps.add(new BasicNameValuePair("name", "SCHOOL_MODE"));
        // true is sent as 1 and false as 0; for example, setSchoolMode(true) posts
        // name=SCHOOL_MODE and value=1.
        nvps.add(new BasicNameValuePair("value", String.valueOf(schoolMode ? 1 : 0)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) {
    }

    public void setSchoolMode(boolean b) {
        schoolMode = b;
    }
}
