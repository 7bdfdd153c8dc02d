/*
 * Loads a page of posts of one kind, chosen by type from the constants below (own, nearby or hot),
 * under "api_5" and paged by start and count. Set start, count and type before the URL is built.
 * parseResponse reads "more", "start" and "timelines" strictly, throwing JSONException when any is
 * missing. Each item is logged, wrapped in a TimeLineContent and added to a TableList, and an
 * optional "user" object is attached as a WJUserInfo under "user". The start field is then
 * replaced by the server's cursor, so the same instance fetches the following page next time.
 */
package com.valvitor.api.http.request.timeline;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说说List -- /timeline/list
 * type 0：我的说说
 * type 1：附近说说
 * type 2：热门
 */
public class TimeLineListRequest extends AsyncHttpRequest {

    /**
     * Values for setType, sent as the type query parameter.
     */
    public final static int      MYMICRODYNAMIC                 = 0;            //  我的说说
    public final static int      NEARBYMICRODYNAMIC              = 1;            //  附近说说
    public final static int      HOTMICRODYNAMIC                 = 2;            //  热门说说
    //  Params  -------------------------------------------------------------------------------------------------------------------------------------
    private String start;
    private int count;
    private int type;
    //  Inner   -------------------------------------------------------------------------------------------------------------------------------------
    private Logger                              logger = new Logger(this.getClass().getSimpleName());

    public TimeLineListRequest() {

    }

    @Override
    public String getRequestURL() {
        // Locale.US keeps count and type in ASCII digits. The fields are used as they stand, so
        // defaults send count=0 and type=0, the same as MYMICRODYNAMIC.
        String szUrl = String.format(Locale.US
                , "%s/timeline/list?_key=%s&start=%s&count=%d&type=%d"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey()
                , start
                , count
                , type);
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
        
        // Any nonzero "more" means another page exists; only 0 stops paging.
        blnHasMore = (0 == json.getInt("more") ? false : true);
        // Replaces the cursor this request's URL was built from with the server's next one.
        start = json.getString("start");
        
        
        tab.setHasMore(blnHasMore);
        JSONArray jsonArray = json.getJSONArray("timelines");
        for (int i = 0; i < jsonArray.length(); i++) {


            JSONObject obj = (JSONObject) jsonArray.opt(i);
            // Logs each item's full JSON text before it is wrapped.
            logger.test_i("TimeLine Obj : ", obj.toString());
            TimeLineContent content = new TimeLineContent(obj);
            tab.getArrayList().add(content);
        }

        // Optional: without a "user" object, the table has no "user" extra.
        JSONObject obj = json.optJSONObject("user");
        if(obj!=null){
            WJUserInfo info = new WJUserInfo(obj);
            tab.putExtData("user",info);

        }
        response.setData(tab);

    }

    /**
     * Before parsing, this is the cursor the caller set; after a successful parse, it is the one
     * from the reply.
     */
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
