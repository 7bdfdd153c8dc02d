/*
 * Loads one post's detail by numeric id under "api_5". On status 1 the reply is parsed into a
 * MediaDetailContent. Its comment list fills a TableList marked as having no more pages, and the
 * content itself travels as extra data under "dynamic". Any other status leaves the response
 * without data.
 */
package com.valvitor.api.http.request.timeline;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.timeline.MediaCommentInfo;
import com.valvitor.api.data.timeline.MediaDetailContent;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说说详情 -- /dynamic/detail
 */
public class MicroDynamicDetailRequest extends AsyncHttpRequest {


    private long dynamicID;

    public void setDynamicID(long dynamicID) {
        this.dynamicID = dynamicID;
    }

    public MicroDynamicDetailRequest() {
    }

    @Override
    public String getRequestURL() {
        // Locale.US keeps the %d id in ASCII digits; an id that was never set is sent as 0.
        String szUrl = String.format(Locale.US
                , "%s/dynamic/detail?_key=%s&id=%d"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey()
                ,dynamicID);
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
        if (1 == response.getStatus()) {


            MediaDetailContent content = new MediaDetailContent(json);


            TableList tab = new TableList();
            // All comments arrive in this one reply, so paging is switched off.
            tab.setHasMore(false);
            
            List<MediaCommentInfo> list = content.getCommentList();
            
            
            // Copies each comment into the table's own list, in order; an empty comment list still
            // yields a set, empty table.
            for (int j = 0; j < list.size(); j++) {
                tab.getArrayList().add(list.get(j));
            }



            // Callers get the post itself from this "dynamic" extra and the comments from the
            // array.
            tab.putExtData("dynamic", content);
            response.setData(tab);

        }

    }
}
