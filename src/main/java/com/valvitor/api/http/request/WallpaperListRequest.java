/*
 * Pages through the available user background images: each GET carries the start cursor and count,
 * and parseResponse collects WallpaperInfo items into a TableList, stores the next cursor back
 * into start and records which background is currently selected. Reusing one instance therefore
 * fetches successive pages.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WallpaperInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户背景列表
 *
 */
public class WallpaperListRequest extends AsyncHttpRequest {

    /**
     * Cursor for the next page; a null value is formatted into the URL as the text null.
     */
    private String start;
    private int count;
    private int selectedID;

    @Override
    public String getRequestURL() {

        String szUrl = String.format(Locale.US, "%s/user/wallpaper/list?_key=%s&start=%s&count=%d",
                AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),
                start, count);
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

        // Any nonzero more marks further pages. optString gives an empty string when start is
        // missing, unlike getString which would throw.
        boolean hasmore = json.getInt("more") == 0 ? false : true;
        start = json.optString("start");
        // Defaults to 0 when selectedID is absent.
        setSelectedID(json.optInt("selectedID"));

        tableList.setHasMore(hasmore);

        // A missing wallpapers array throws JSONException before any data is set.
        JSONArray jsonArray = json.getJSONArray("wallpapers");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject) jsonArray.opt(i);

            WallpaperInfo wallpaperInfo = new WallpaperInfo(obj);
            tableList.getArrayList().add(wallpaperInfo);
        }
        response.setData(tableList);
    }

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

    public int getSelectedID() {
        return selectedID;
    }

    public void setSelectedID(int selectedID) {
        this.selectedID = selectedID;
    }
}
