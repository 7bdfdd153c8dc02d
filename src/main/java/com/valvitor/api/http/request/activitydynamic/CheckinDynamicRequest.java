/*
 * Fetches a page of sign-in dynamics for the session user from /activity/dynamic/signin, with
 * start, count and the session key in the query string and no posted fields. parseResponse maps
 * each entry of "dynamicSignIns" to a CheckinDynamic inside a TableList and saves the reply's
 * start value, which the next getRequestURL call sends.
 */
package com.valvitor.api.http.request.activitydynamic;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.activitydynamic.CheckinDynamic;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参与的动态获取
 *
 */
public class CheckinDynamicRequest extends AsyncHttpRequest {
    private int start;
    private int count;


    @Override
    public String getRequestURL() {
        // With start 0 and count 20 the query ends in start=0&count=20; %s and %d render these
        // ints alike.
        String szUrl = String.format(Locale.US, "%s/activity/dynamic/signin?_key=%s&start=%s&count=%d",
                HOST, WJSession.sharedWJSession().getKey(), start, count);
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
        TableList tableList = new TableList();
        boolean hasmore;
        if (json.getInt("more") == 0) {
            hasmore = false;
        } else {
            hasmore = true;
        }
        // Overwriting start here means a later URL built by this instance asks for the offset the
        // server returned.
        start = json.getInt("start");
        tableList.setHasMore(hasmore);

        JSONArray jsonArray = json.getJSONArray("dynamicSignIns");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject) jsonArray.opt(i);
            CheckinDynamic checkinDynamic = new CheckinDynamic(obj);
            tableList.getArrayList().add(checkinDynamic);
        }
        response.setData(tableList);
    }


    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
