/*
 * Loads one page of the gift catalogue, starting at start and holding up to count items. The reply
 * becomes a TableList of WJGiftInfo entries with a has-more flag. The user's gold balance comes
 * back in the same reply and is kept on the request, so callers read getGold after parsing.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListRequest extends AsyncHttpRequest {
    
    /**
     * Filled only by parseResponse, so it stays 0 until a reply has been parsed.
     */
    private int gold;
    private int start;
    private int count;

    public int getGold() {
        return gold;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.US, "%s/gift/list?_key=%s&start=%s&count=%d",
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
    public void parseResponse(BaseResponse response, JSONObject json)
            throws JSONException {
        TableList tableList = new TableList();
        // Any non-zero more, such as 2, means another page exists.
        tableList.setHasMore(0 == json.getInt("more") ? false : true);
        gold = json.getInt("gold");

        JSONArray jsonArray = json.getJSONArray("gifts");

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each gifts entry must be a JSON object, because anything else fails the cast.
            JSONObject obj = (JSONObject) jsonArray.opt(i);
            WJGiftInfo gitfInfo = new WJGiftInfo(obj);
            tableList.getArrayList().add(gitfInfo);
        }
        response.setData(tableList);
    }

}
