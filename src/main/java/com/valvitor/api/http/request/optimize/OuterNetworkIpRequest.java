/*
 * Fetches the device's outer network IP from a fixed endpoint, tagged with API version "api_3" and
 * sending no POST fields. parseResponse ignores the parsed JSON and uses the raw response text.
 * That text is wrapped in an OuterNetIpInfo set as the response data, and the same text is also
 * saved through LocalStore.shareInstance().
 */
package com.valvitor.api.http.request.optimize;

import com.valvitor.api.NetOptimize.data.OuterNetIpInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.WJApplication;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外网 IP 请求
 */
public class                                        OuterNetworkIpRequest extends AsyncHttpRequest {
    //  Parmas  -----------------------------------------------------------------------------------------------------------------------
    private String                                  WJOUTER_NETWORK_IP = WJApplication.DEBUG ? "http://test.ipck.sampleapp.example/config/ipcheck" : "http://ipck.sampleapp.example/config/ipcheck";

    @Override
    public String getRequestURL() {
        return WJOUTER_NETWORK_IP;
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
        // The whole body string is used as is, whatever its shape.
        OuterNetIpInfo                              pOuterNetIpInfo = new OuterNetIpInfo(response.getResponseStr());
        response.setData(pOuterNetIpInfo);
        LocalStore.shareInstance().setOuterNetworkIp(response.getResponseStr());
    }

}
