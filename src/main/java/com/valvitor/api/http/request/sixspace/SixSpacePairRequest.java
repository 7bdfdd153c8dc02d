/*
 * Requests recommended friends to match, paged by an opaque start value that is set before the URL
 * is built. The whole reply JSON is wrapped in a SpacePairInfo. setStart also logs the new value
 * through this class's Logger.
 */
package com.valvitor.api.http.request.sixspace;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.sixspace.SpacePairInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * （推荐）匹配好友请求
 */
public class SixSpacePairRequest extends AsyncHttpRequest {
    private String start;
    /**
     * Tagged with the simple class name so its log lines can be told apart.
     */
    private Logger logger = new Logger(this.getClass().getSimpleName());

    public void setStart(String start) {
        this.start = start;

        logger.i("Six Space Pair Request Start : " + this.start);
    }

    @Override
    public String getRequestURL() {
        // start is inserted as text, so an unset value prints as "null". This class never advances
        // it; the caller sets it for each page.
        String url = String.format(Locale.getDefault()
                , "%s/contacts/user/list?_key=%s&start=%s"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey()
                , start);
        return url;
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
       SpacePairInfo info = new SpacePairInfo(json);
        response.setData(info);
    }
}
