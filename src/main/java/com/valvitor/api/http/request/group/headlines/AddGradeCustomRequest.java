/*
 * Submits custom titles for six grade levels of a group. setRequestPostValue sends the session
 * key, the group id and the strings lv1 through lv6 as name-value pairs, while the URL holds only
 * the host and path. parseResponse sets no data. Each level string is sent exactly as given, so
 * any level left unset goes out as a pair with a null value.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGradeCustomRequest extends AsyncHttpRequest {
    private long group_id;
    /**
     * lv1 to lv6 map one to one, in order, onto the form names lv_1 to lv_6.
     */
    private String lv1;
    private String lv2;
    private String lv3;
    private String lv4;
    private String lv5;
    private String lv6;

    @Override
    public String getRequestURL() {
        final String url = String.format(Locale.getDefault(), "%s/group/grade/title/add", AsyncHttpRequest.HOST);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_4";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        // The group id is converted with String.valueOf, so a long such as 1024 goes out as "1024"
        // whatever the locale.
        nvps.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
        nvps.add(new BasicNameValuePair("lv_1", lv1));
        nvps.add(new BasicNameValuePair("lv_2", lv2));
        nvps.add(new BasicNameValuePair("lv_3", lv3));
        nvps.add(new BasicNameValuePair("lv_4", lv4));
        nvps.add(new BasicNameValuePair("lv_5", lv5));
        nvps.add(new BasicNameValuePair("lv_6", lv6));
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setLv1(String lv1) {
        this.lv1 = lv1;
    }

    public void setLv2(String lv2) {
        this.lv2 = lv2;
    }

    public void setLv3(String lv3) {
        this.lv3 = lv3;
    }

    public void setLv4(String lv4) {
        this.lv4 = lv4;
    }

    public void setLv5(String lv5) {
        this.lv5 = lv5;
    }

    public void setLv6(String lv6) {
        this.lv6 = lv6;
    }
}
