/*
 * Sends a GET that changes the state of one background, identified by id, using flag, and reports
 * whether the server answered with status 1.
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

/**
 * 更新背景状态
 *
 */
public class WallpaperUpdateRequest extends AsyncHttpRequest {

    private String id; // 背景id。
    /**
     * Sent as flag=0 unless setFlag is called first.
     */
    private int flag = 0;

    @Override
    public String getRequestURL() {

        // Both values go in the query string; a null id is written as the text null, and nothing
        // is posted.
        String szUrl = String.format(Locale.US, "%s/user/wallpaper/update?_key=%s&flag=%d&id=%s",
                AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), flag, id);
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

        // Reads status from the JSON body, so a missing status throws JSONException.
        response.setData(json.getInt("status") == 1);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
