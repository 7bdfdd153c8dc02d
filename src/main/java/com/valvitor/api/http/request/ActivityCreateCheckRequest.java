/*
 * Queries the activity/create/check endpoint, under API version api_4 rather than the api_3 used
 * elsewhere, for a category and optionally an interest. Every parameter goes in the URL query, and
 * the whole reply JSON is handed back as the response data.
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

public class ActivityCreateCheckRequest extends AsyncHttpRequest {

    private int cat_id;
    private int interest_id;

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }

    @Override
    public String getRequestURL() {
        // Only a positive interest_id is sent. With cat_id=3 and interest_id=0 the query ends in
        // cat_id=3; with interest_id=5 it ends in cat_id=3&interest_id=5.
        if (this.interest_id > 0) {
            return String.format(Locale.US,"%s/activity/create/check?_key=%s&cat_id=%d&interest_id=%d",
                    HOST,
                    WJSession.sharedWJSession().getKey(), this.cat_id, this.interest_id);
        }else {
            return String.format(Locale.US,"%s/activity/create/check?_key=%s&cat_id=%d",
                    HOST,
                    WJSession.sharedWJSession().getKey(), this.cat_id);
        }
    }

    @Override
    public String getApiVersion() {
        return "api_4";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        response.setData(json);
    }
}
