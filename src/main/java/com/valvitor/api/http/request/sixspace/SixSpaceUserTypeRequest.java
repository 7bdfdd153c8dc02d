/*
 * Fetches the user constants table for the current session key with a plain GET and no POST
 * fields. The whole reply JSON is wrapped in a SixSpaceUserTypeInfo set as the response data.
 */
package com.valvitor.api.http.request.sixspace;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.sixspace.SixSpaceUserTypeInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取名片类型请求
 */
public class SixSpaceUserTypeRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        String url = String.format(Locale.getDefault()
                , "%s/sys/user/constant?_key=%s"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey());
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
        // Runs whatever the status is, so SixSpaceUserTypeInfo gets whatever JSON came back.
        SixSpaceUserTypeInfo info = new SixSpaceUserTypeInfo(json);
        response.setData(info);
    }
}
