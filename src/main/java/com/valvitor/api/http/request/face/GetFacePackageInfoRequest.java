/*
 * Fetches information about one face package by ID, using a GET URL whose platform, api_version
 * and app version are fixed in the format string. The caller sets packageID first; the reply JSON
 * is passed whole to FacePackageInfo and stored as the response data, with no POST body.
 */
package com.valvitor.api.http.request.face;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.face.FacePackageInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取表情包信息
 */
public class GetFacePackageInfoRequest extends AsyncHttpRequest {

    @Override
    public String getRequestURL() {
        // Only the session key and packageID vary between calls; a null packageID appears as the
        // text null in the query.
        String szUrl = String.format(Locale.getDefault(),
                "%s/face/linkinfo?platform=1" +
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
            // Unlike the detail request, no status field is read here, so the data is set whatever
            // the reply's status.
            FacePackageInfo packageInfo = new FacePackageInfo(json);
            response.setData(packageInfo);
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
