/*
 * Draws a ticket from the mall with the session key in the query string and nothing posted. The
 * response data is a Boolean that is true only when the reply status is exactly 1.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDrawRequest extends AsyncHttpRequest {

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/mall/ticket/draw?_key=%s", HOST, WJSession.sharedWJSession().getKey());
        return szUrl;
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
        // The result is autoboxed to Boolean. A missing "status" throws JSONException instead of
        // giving false.
        response.setData(json.getInt("status") == 1);
    }

}
