/*
 * Fetches a paged list of interests tied to one user and returns them as a TableList of
 * WJLikeBaInfo items. Callers set user_id, category, sort, start and count first, and
 * setRequestPostValue posts them with the session key. parseResponse writes the returned paging
 * cursor back into start, so posting again from the same object asks for the next page.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOrOtherLikeRequest extends AsyncHttpRequest {

    private long   user_id;
    private String category;
    private String sort;
    private String start;
    private int    count;

    @Override
    public String getRequestURL() {
        String url = String.format(Locale.getDefault(),
                "%s/interest/by/user/list", HOST);
        return url;
    }
    @Override
    public String getApiVersion() {
        return "api_1";
    }
    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // Only a status of 1 builds data; any other status leaves the response data as it was.
        if (response.getStatus() == 1) {
            TableList tabList = new TableList();
            // Any nonzero "more" marks further pages, and a missing field counts as 0, meaning no
            // more.
            tabList.setHasMore(json.optInt("more", 0) != 0);
            // Replaces the caller's cursor with the server's, falling back to "0" when the field
            // is absent.
            start = json.optString("start", "0");

            // A missing or JSON-null "datas" still sets an empty list as the response data.
            if (!json.isNull("datas")) {
                JSONArray jsonArr = json.optJSONArray("datas");
                for (int i = 0; i < jsonArr.length(); i++) {
                    tabList.getArrayList().add(new WJLikeBaInfo(jsonArr.optJSONObject(i)));
                }
            }

            response.setData(tabList);
        }
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
        nvps.add(new BasicNameValuePair("category", category));
        nvps.add(new BasicNameValuePair("sort", sort));
        nvps.add(new BasicNameValuePair("start", start));
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
