/*
 * Builds the GET address for one face package's details from the session key and a package ID that
 * must be set beforehand, and turns a successful reply into a FaceDetailInfo stored as the
 * response data. getRequestURL reads packageId each time it runs, so setPackageId has to come
 * first; the request sends no POST fields.
 */
package com.valvitor.api.http.request.face;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.face.FaceDetailInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情详情
 */
public class FaceDetailRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // Only %s conversions are used, so the default locale does not change the text, and an
        // unset packageId is formatted as the text null. Platform and api_version are passed as
        // fixed arguments, not fields, so they cannot be changed per request.
        String szUrl = String.format(Locale.getDefault(),
                "%s/face/detail?platform=%s" +
                        "&api_version=%s" +
                        "&app_version=2.1.0" +
                        "&_key=%s" +
                        "&packageID=%s",
                HOST,
                "1",
                "api_2",
                WJSession.sharedWJSession().getKey(),
                packageId);
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }


    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // getInt throws JSONException when status is absent or not numeric; any status other than
        // 1 leaves the response without data.
        int status = json.getInt("status");
        if (status == 1) {
                FaceDetailInfo info=new FaceDetailInfo(json);
                response.setData(info);
        }
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    private String packageId;


    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
