/*
 * Adds a face package to the user's own collection by calling the my/add endpoint with the session
 * key and a package ID set beforehand. The reply's numeric status becomes the response data,
 * leaving it to the caller to tell success from failure. Every parameter travels in the query
 * string.
 */
package com.valvitor.api.http.request.face;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加自己表情包
 */
public class MyFaceAddRequest extends AsyncHttpRequest {

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(),
                "%s/face/my/add?platform=1" +
                        "&api_version=api_2" +
                        "&app_version=2.1.0" +
                        "&_key=%s" +
                        "&packageID=%s",
                HOST,
                WJSession.sharedWJSession().getKey(),
                packageID);
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }


    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // getInt throws JSONException if status is missing; otherwise the int itself, such as 1,
        // is what the caller receives as data.
        int status = json.getInt("status");
        response.setData(status);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    private String packageID;

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }
}
