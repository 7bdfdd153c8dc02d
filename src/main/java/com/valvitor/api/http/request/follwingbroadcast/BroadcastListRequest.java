/*
 * Pages through broadcast messages, either those sent or those received, depending on ListType,
 * which picks between two otherwise identical endpoints. The caller sets count, start and the list
 * type. After each successful reply, parseResponse overwrites start with the server's start value,
 * so sending the same request object again builds the URL for the next page. Results come back as
 * a TableList holding BroadcastRecvInfo items and a has-more flag.
 */
package com.valvitor.api.http.request.follwingbroadcast;

import com.valvitor.api.data.BroadcastRecvInfo;
import com.valvitor.api.data.TableList;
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
 * 广播列表
 */
public class BroadcastListRequest extends AsyncHttpRequest {

    @Override
    public String getRequestURL() {
        // Locale.US keeps the %d values in ASCII digits whatever the device locale. The send-list
        // URL is built first and replaced only when ListType equals RECV_LIST, so any other value
        // gets the send list.
        String szUrl = String.format(Locale.US, "%s/message/broadcast/send/list?_key=%s&broadcast_type=%d&start=%s&count=%d",
                HOST,
                WJSession.sharedWJSession().getKey(),
                broadcast_type,
                start,
                count);
        if (ListType == RECV_LIST) {
            szUrl = String.format(Locale.US, "%s/message/broadcast/recv/list?_key=%s&broadcast_type=%d&start=%s&count=%d",
                    HOST,
                    WJSession.sharedWJSession().getKey(),
                    broadcast_type,
                    start,
                    count);
        }
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // Status is read from the response object rather than the JSON; on any other status no
        // data is set and start keeps its old value.
        int status = response.getStatus();
        if (status == 1) {
            TableList tableList = new TableList();
            int more = json.getInt("more");
            // optString gives an empty string if start is missing, so the following page would be
            // requested with an empty start.
            this.start = json.optString("start");
            // Any nonzero more, such as 1, means further pages exist; 0 marks the last page.
            tableList.setHasMore(more == 0 ? false : true);
            JSONArray jsonArray = json.getJSONArray("msgs");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.opt(i);
                BroadcastRecvInfo broadcastInfo = new BroadcastRecvInfo(obj);
                tableList.getArrayList().add(broadcastInfo);
            }
            response.setData(tableList);
        }
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }


    public static final int SEND_LIST = 1;
    public static final int RECV_LIST = 2;

    /**
     * There is no setter, so every query asks for broadcast type 1.
     */
    private int broadcast_type = 1;
    private String start;
    /**
     * Stays 0 in the query when setCount is never called.
     */
    private int count;

    private int ListType = SEND_LIST;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getListType() {
        return ListType;
    }

    public void setListType(int listType) {
        ListType = listType;
    }
}
