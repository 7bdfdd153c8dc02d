/*
 * Requests one page of activities for an interest and returns them as WJActivityInfo entries in a
 * TableList. Every parameter, including the session key, goes into the URL query string, and
 * setRequestPostValue adds nothing. parseResponse stores the returned start cursor, so resending
 * the same object fetches the next page.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceActRequest extends AsyncHttpRequest {
    /**
     * interest_id	int	兴趣吧 id
     * start	string	分页位置，由上一页返回的start得到
     * count	int	每页数量
     */
    private int    interestId;
    private String start;
    private int    count;

    @Override
    public String getRequestURL() {
        // Locale.US keeps the %d numbers in ASCII digits; an unset start is formatted as the text
        // "null".
        String szUrl = String.format(Locale.US, "%s/interest/activity/list?_key=%s&interest_id=%d&start=%s&count=%d",
                HOST,
                WJSession.sharedWJSession().getKey(),
                interestId,
                start,
                count);

        return szUrl;
    }
    @Override
    public String getApiVersion() {
        return "api_1";
    }
    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
    }
    public void setInterestId(int interestId) {
        this.interestId = interestId;
    }
    public void setStart(String start) {
        this.start = start;
    }
    public void setCount(int count) {
        this.count = count;
    }
    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // Runs for every response status, and the cursor falls back to "0" when the reply has no
        // start.
        start = json.optString("start", "0");
        int more = 0;
        TableList tableList = new TableList();
        more = json.optInt("more", 0);
        tableList.setHasMore(more != 0);
        // getJSONArray throws JSONException when "activities" is missing or is not an array, and
        // that exception leaves parseResponse.
        JSONArray jsonArray = json.getJSONArray("activities");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject) jsonArray.opt(i);
            WJActivityInfo activityInfo = new WJActivityInfo(obj);
            tableList.getArrayList().add(activityInfo);
        }
        response.setData(tableList);
    }
}
