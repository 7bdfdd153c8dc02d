/*
 * Verifies an SMS code for a phone number. setPhone and setCode must be called before the URL is
 * built, since both go straight into the query string with the session key. Nothing is posted and
 * parseResponse ignores the body, so no data object is attached.
 */
package com.valvitor.api.http.request.sixspace;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证
 */
public class SixSpaceNextCodeRequest extends AsyncHttpRequest {
    private String phone;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getRequestURL() {
        // A field that was never set is written by %s as the text "null".
        String url = String.format(Locale.getDefault()
                , "%s/contacts/phone/code/verify?_key=%s&phone=%s&code=%s"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey()
                , phone
                , code);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }
}
