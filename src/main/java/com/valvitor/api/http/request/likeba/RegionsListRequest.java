/*
 * Fetches the district list for interests and keeps a local copy of it. setRequestPostValue posts
 * the session key, the current latitude and longitude, the current and target cities from
 * LocalStore, and the timestamp of the last fetch. On status 1, parseResponse stores the new "ts",
 * builds RegionsInfo entries and caches the raw reply under "RegionsList" when at least one
 * district exists. loadCache rereads that text the same way, so districts can be shown without a
 * network call.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.likeba.RegionsInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegionsListRequest extends AsyncHttpRequest {

    private Logger logger;
    
    /**
     * Logger named after the class's simple name, used only to report failures while reading the
     * cache.
     */
    public RegionsListRequest() {
        logger = new Logger(getClass().getSimpleName());
    }
    @Override
    public String getRequestURL() {
        String url = String.format(Locale.getDefault(), "%s/interest/regions", HOST);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_1";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        if (response.getStatus() == 1) {
            // Stored before districts are checked, so a reply without districts still updates the
            // timestamp that the next request sends as "ts"; a missing "ts" stores 0.
            LocalStore.shareInstance().getStoreOnlyFlag().setRegionsListTs(json.optLong("ts", 0));
            
            if (!json.isNull("districts")) {
                JSONArray jsonArr = json.optJSONArray("districts");
                TableList tabList = new TableList();

                for (int i = 0; i < jsonArr.length(); i++) {
                    tabList.getArrayList().add(new RegionsInfo(jsonArr.optJSONObject(i)));
                }

                response.setData(tabList);
                
                // An empty district list is not cached, so an earlier non-empty copy stays in
                // place.
                if (tabList.getArrayList().size() > 0) {
                    // Caches the whole raw response string rather than the parsed list; getBytes
                    // uses the platform default charset, the same one new String(data) uses in
                    // loadCache.
                    ResponseCache.shareInstance().saveToCache("RegionsList", response.getResponseStr().getBytes());
                }
            }
        }
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        
        nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils.sharedLBSService().getF_lat())));
        nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils.sharedLBSService().getF_lng())));
        nvps.add(new BasicNameValuePair("current_city", LocalStore.shareInstance().getStoreOnlyFlag().getLBSCity()));
        nvps.add(new BasicNameValuePair("target_city", LocalStore.shareInstance().getStoreOnlyFlag().getTargetCity()));
        
        nvps.add(new BasicNameValuePair("ts", String.valueOf(LocalStore.shareInstance().getStoreOnlyFlag().getRegionsListTs())));
    }

    /**
     * Returns null when nothing is cached, when the cached text has no "districts", or when
     * reading or parsing throws, and otherwise returns a fresh list of RegionsInfo entries, so
     * callers must check for null.
     */
    public TableList loadCache() {
        TableList tabList = null;

        try {
            byte[] data = ResponseCache.shareInstance().loadFromCache("RegionsList");

            if (data != null) {
                String JSON = new String(data);
                JSONTokener jsonParser = new JSONTokener(JSON);

                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                // 将JSON串作为一个JSONObject来生成
                org.json.JSONObject json = (JSONObject) jsonParser.nextValue();

                if (!json.isNull("districts")) {
                    JSONArray jsonArr = json.optJSONArray("districts");

                    tabList = new TableList();

                    for (int i = 0; i < jsonArr.length(); i++) {
                        tabList.getArrayList().add(new RegionsInfo(jsonArr.optJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a ClassCastException when the cached text is not a JSON
            // object, is logged as a warning and then dropped, leaving the result null.
            logger.w(e);
        }

        return tabList;
    }
}
