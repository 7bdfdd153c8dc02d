/*
 * Requests a page of groups for an interest, with the whole query built into the URL and nothing
 * posted. On a status of 1, parseResponse keeps the next cursor, a remaining-group count and a
 * caption in fields that getSurplus and getCaption expose. It returns GroupNearByInfo entries in a
 * TableList. Both getters return their defaults until a reply parses with status 1.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceGroupRequest extends AsyncHttpRequest {

    /**
     * interest_id	int	兴趣吧 id
     * start	string	分页位置，由上一页返回的start得到
     * count	int	每页数量
     */
    private int     interestId = 1;
    private String  start;
    private int     count;
    private int     surplus = 0; // 剩余组数
    /**
     * Starts as "" so getCaption returns an empty string, not null, before any successful parse.
     */
    private String  caption = "";

    @Override
    public String getRequestURL() {
        String url = String.format(Locale.US,
                "%s/interest/group/list?_key=%s&interest_id=%d&start=%s&count=%d",
                HOST,
                WJSession.sharedWJSession().getKey(),
                interestId,
                start,
                count);
        return url;
    }
    @Override
    public String getApiVersion() {
        return "api_1";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        if (response.getStatus() == 1) {
            TableList tabList = new TableList();
            start = json.optString("start", "0");
            surplus = json.optInt("surplus", 0); // 剩余组数
            caption = json.optString("caption", "");
            // Only exactly 1 counts as more pages, so any other value, such as 2, reads as no
            // more.
            tabList.setHasMore(json.optInt("more", 0) == 1);

            ArrayList<Object> arrayList = new ArrayList<Object>();
            JSONArray jsonArr = json.optJSONArray("groups");
            // The null check in the loop condition turns a missing "groups" array into an empty
            // page.
            for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
                arrayList.add(new GroupNearByInfo(jsonArr.optJSONObject(i)));
            }
            // Replaces the TableList's list outright instead of appending to its existing one.
            tabList.setArrayList(arrayList);
            response.setData(tabList);
        }
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSurplus() {
        return surplus;
    }

    public String getCaption() {
        return caption;
    }
    public void setInterestId(int interestId) {
        this.interestId = interestId;
    }
}
