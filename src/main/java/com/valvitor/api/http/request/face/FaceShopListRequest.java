/*
 * Requests the face store list with a GET URL built from the session key plus a platform and API
 * version. These default to 1 and api_2 and can be changed through the setters before the URL is
 * built. The whole reply JSON is handed to FaceShopListInfo whatever its status, and nothing is
 * posted.
 */
package com.valvitor.api.http.request.face;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.face.FaceShopListInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情商店列表
 */
public class FaceShopListRequest extends AsyncHttpRequest {

    /**
     * Defaults used in the query when the setters are never called.
     */
    private String platform = "1";
    private String api_version = "api_2";

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/face/store/list?_key=%s&platform=%s&api_version=%s",
                HOST,
                WJSession.sharedWJSession().getKey(),
                platform,
                api_version);
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }


    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // No status is checked, so a failed reply still yields a FaceShopListInfo as the response
        // data.
        FaceShopListInfo faceShopListInfo = new FaceShopListInfo(json);
        response.setData(faceShopListInfo);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }
}
