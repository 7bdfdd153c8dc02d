/*
 * Fetches the server IP list as a bracketed, quoted text under "data" and splits it into entries.
 * Each entry becomes an IpInfo with the same starting time of 10000.0. The list becomes the
 * response data, and the raw "data" string is stored through
 * LocalStore.shareInstance().setServeNetIP. When the status is not 1, or "data" is empty or
 * missing, neither step runs.
 */
package com.valvitor.api.http.request.optimize;

import com.valvitor.api.NetOptimize.data.IpInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.WJApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * api_3 -- 获取服务器 IP 列表
 */
public class                                        ServeIPListDetailsRequest extends AsyncHttpRequest {
    //  Parmas  -----------------------------------------------------------------------------------------------------------------------
    private String                                  SERVE_IPLIST_URL = WJApplication.DEBUG ? "http://test.ip.sampleapp.example/config/ips.conf" : "http://ip.sampleapp.example/config/ips.conf";
    //  Methods   ---------------------------------------------------------------------------------------------------------------------
    @Override
    public String getRequestURL() {
        return SERVE_IPLIST_URL;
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
        // Only status 1 is parsed; any other status leaves the response without data and stores
        // nothing.
        if (1 != response.getStatus()) {
        } else {
            List<IpInfo>                            ips = new ArrayList<IpInfo>();
            String                                  stData = json.optString("data", "");
            double                                  time;

            // optString with a "" default sends a missing "data" key here too, so the stored IP
            // list is left as it was.
            if (0 >= stData.length()) {
            } else {
                String[]                            szList;

                szList = getStrToArray(json.optString("data"));
                for (String sti : szList) {
                    IpInfo                          info;
                    // Reset on every pass, so each IpInfo starts with the same value whatever its
                    // entry.
                    time = 10000.0;                                                 //  超时默认给个最大值

                    info = new IpInfo(sti, time);
                    ips.add(info);
                }

                response.setData(ips);
                LocalStore.shareInstance().setServeNetIP(stData);
            }
        }
    }

    /**
     * Removes every '[', ']' and '"' and then splits on commas, so ["a","b"] becomes {a, b}.
     * Spaces around entries are kept, and "[]" yields one empty string.
     */
    private String[] getStrToArray(String stData) {
        stData = stData.replace("[", "");
        stData = stData.replace("]", "");
        stData = stData.replace("\"", "");

        return stData.split(",");
    }

}
