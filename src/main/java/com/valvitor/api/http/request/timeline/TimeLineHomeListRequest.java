/*
 * Loads one page of a user's home timeline under "api_5", paged by a start cursor and count, with
 * userID choosing the user. parseResponse reads "more", "start" and "timelines" with strict
 * getters, so a reply missing any of them throws JSONException. Each timeline becomes a
 * TimeLineContent in the TableList, and an optional "user" object is attached as a WJUserInfo
 * under "user". The returned cursor is written back into start, so reusing the instance asks for
 * the next page.
 */
package com.valvitor.api.http.request.timeline;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页动态列表 -- /timeline/home/list
 */
public class TimeLineHomeListRequest extends AsyncHttpRequest {

    private String start;
    private int count;

    /**
     * Set only through setUserID and sent with %d, so an unset id goes out as 0.
     */
    private long userID;//用户id

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public TimeLineHomeListRequest() {

    }

    @Override
    public String getRequestURL() {
        // Locale.US keeps count and userID in ASCII digits; a null start is written as the text
        // "null".
        String szUrl = String.format(Locale.US
                , "%s/timeline/home/list?_key=%s&user_id=%d&start=%s&count=%d"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey()
                ,userID
                , start
                , count);
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_5";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        TableList tab = new TableList();
        boolean blnHasMore;
        
        // Any nonzero "more" counts as more pages, so both 1 and 2 give true and only 0 ends
        // paging.
        blnHasMore = (0 == json.getInt("more") ? false : true);
        // Overwrites the cursor with the server's next one, which getStart returns from then on.
        start = json.getString("start");
        
        
        tab.setHasMore(blnHasMore);
        JSONArray jsonArray = json.getJSONArray("timelines");
        for (int i = 0; i < jsonArray.length(); i++) {


            // Each element is cast to JSONObject and wrapped in reply order.
            JSONObject obj = (JSONObject) jsonArray.opt(i);            
            TimeLineContent content = new TimeLineContent(obj);
            tab.getArrayList().add(content);
        }

        // Optional: with no "user" object, no "user" extra is set.
        JSONObject obj = json.optJSONObject("user");
        if(obj!=null){
            WJUserInfo info = new WJUserInfo(obj);
            tab.putExtData("user",info);
        }
        response.setData(tab);

    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
