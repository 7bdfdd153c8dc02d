/*
 * Lists gifts received by userID, filtered by type and paged by start and count. They come back as
 * a TableList of WJGiftInfo with a has-more flag. After each parse, the start field holds the
 * value the server sent back. Sending the same instance again therefore asks from that returned
 * position rather than the caller's original start.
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

/**
 * 收到的礼物
 *
 * @ClassName: GiftReceivedRequest
 */
public class GiftReceivedRequest extends AsyncHttpRequest {
    private long userID;
    private long start;
    private int count;
    /**
     * Sent as is. The class offers TYPE_CHARM (1) and TYPE_EXPERIENCE (2), and type stays 0 if
     * setType is never called.
     */
    private int type;

    public final static int TYPE_CHARM = 1;
    public final static int TYPE_EXPERIENCE = 2;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }


    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.US, "%s/gift/received/list?_key=%s&user_id=%d&type=%d&start=%s&count=%d",
                HOST, WJSession.sharedWJSession().getKey(), userID, type, start, count);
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
        tableList.setHasMore(0 == json.getInt("more") ? false : true);
        // Overwrites the request's start with the reply's value, or with 0 when the key is absent.
        // A repeated send after a reply without start therefore begins from 0 again.
        start = json.optLong("start", 0);

        JSONArray jsonArray = json.getJSONArray("gifts");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject) jsonArray.opt(i);
            WJGiftInfo gitfInfo = new WJGiftInfo(obj);
            tableList.getArrayList().add(gitfInfo);
        }

        response.setData(tableList);
    }

}
