/*
 * Fetches one page of the users listed by the activity/signin_user/list endpoint, passing the
 * session key, activity ID, start cursor and count in the URL query. It returns a TableList of
 * WJSignInUserInfo objects built from the users array. The cursor from each reply replaces start,
 * so the same object can then ask for the page after it.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSignInUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到场用户列表
 */
public class ActivitySignInListRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        return String.format(Locale.US, "%s/activity/signin_user/list?_key=%s&" +
                        "activity_id=%d&" +
                        "start=%s&" +
                        "count=%d",
                HOST, WJSession.sharedWJSession().getKey(), this.activityID, this.start, this.count);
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
        int more = json.getInt("more");
        boolean hasmore = false;
        // more=0 marks the last page; any other value, such as 1, sets hasMore.
        if (more != 0) {
            hasmore = true;
        }
        // getString throws a JSONException when start is absent, so a reply without a cursor fails
        // here before any user is read and leaves start unchanged.
        String stat = json.getString("start");
        this.start = stat;
        tableList.setHasMore(hasmore);
        JSONArray jsonArray = json.getJSONArray("users");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject)jsonArray.opt(i);
            WJSignInUserInfo applyUserInfo = new WJSignInUserInfo(obj);
            tableList.getArrayList().add(applyUserInfo);
        }
        response.setData(tableList);
    }

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private long activityID;
    private String start;
    private int count;
}
