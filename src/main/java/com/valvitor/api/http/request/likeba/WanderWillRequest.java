/*
 * Requests a paged, location-based list of interests filtered by city, category, region, keyword
 * and sort. Callers set those filters and the start and count paging values. setRequestPostValue
 * posts them along with the session key and the current latitude and longitude. On status 1,
 * parseResponse records the next start cursor and returns WJLikeBaInfo entries in a TableList, so
 * resending the same object continues where the last page ended.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WanderWillRequest extends AsyncHttpRequest {
    private String         city;
    /**
     * Only category has a default, so it posts "" when never set, while the other string filters
     * stay null until their setters run.
     */
    private String         category = "";
    private String         region;
    private String         keyword;
    private String         sort;
    private String         start;
    private int            count;
    /**
     * Logger named after the class's simple name, used to trace the paging cursor after each
     * parse.
     */
    private Logger logger;
    public WanderWillRequest() {
        logger = new Logger(getClass().getSimpleName());
    }
    @Override
    public String getRequestURL() {
        String url = String.format(Locale.getDefault(), "%s/interest/random/list", HOST);
        return url;
    }
    @Override
    public String getApiVersion() {
        return "api_1";
    }
    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

        if (response.getStatus() == 1) {
        	
            TableList tab = new TableList();
            // Any nonzero "more" means further pages, and a missing field means none.
            boolean hasmore = json.optInt("more", 0) != 0;
            tab.setHasMore(hasmore);
            // The stored cursor is what the next setRequestPostValue sends as "start"; it falls
            // back to "0" when the reply has none.
            start = json.optString("start", "0");
            logger.test_i("WanderWill start number : ", start+" hasMore:"+hasmore);
            JSONArray jsonArr = json.optJSONArray("datas");
            // The null check in the loop condition makes a missing or non-array "datas" yield an
            // empty page instead of failing.
            for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
                tab.getArrayList().add(new WJLikeBaInfo(jsonArr.optJSONObject(i)));
            }

            response.setData(tab);
        }
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils.sharedLBSService().getF_lat())));
        nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils.sharedLBSService().getF_lng())));
        nvps.add(new BasicNameValuePair("city", city));
        nvps.add(new BasicNameValuePair("category", category));
        nvps.add(new BasicNameValuePair("keyword", keyword));
        nvps.add(new BasicNameValuePair("region", region));
        nvps.add(new BasicNameValuePair("sort", sort));
        nvps.add(new BasicNameValuePair("start", start));
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
