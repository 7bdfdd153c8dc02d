/*
 * Fetches one page of comments on an activity through a URL query built from the session key,
 * activity ID, start cursor and count. It turns the reply into a TableList of WJCommetInfo
 * objects. parseResponse stores the returned cursor back into start, so building the URL again
 * from the same object uses the cursor the server sent.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJCommetInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动评论列表
 */
public class ActivityCommentListRequest  extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // If setStart was never called, %s writes the text null for start; count defaults to 0.
        return String.format(Locale.US, "%s/activity/comment/list?_key=%s&" +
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
        // Any nonzero value counts as more pages: more=1 or more=2 give hasMore true, while 0
        // gives false. A missing more field throws a JSONException from getInt.
        if (more != 0) {
            hasmore = true;
        }
        // A reply with no start field resets the cursor to an empty string instead of failing.
        this.start = json.optString("start", "");
        tableList.setHasMore(hasmore);
        JSONArray jsonArray = json.getJSONArray("comments");
        for (int i = 0; i < jsonArray.length(); i++) {
            // opt returns null for a null entry, and the cast passes that null on to the
            // WJCommetInfo constructor; a non-object entry would throw ClassCastException.
            JSONObject obj = (JSONObject)jsonArray.opt(i);
            WJCommetInfo commentInfo = new WJCommetInfo(obj);
            tableList.getArrayList().add(commentInfo);
        }
        response.setData(tableList);
    }

    public long getActivityID() {
        return activityID;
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
