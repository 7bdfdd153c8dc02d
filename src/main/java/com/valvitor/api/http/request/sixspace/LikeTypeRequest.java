/*
 * Marks one user as liked or disliked. user_id and type are set first through the setters and then
 * written into the query string along with the WJSession key; no POST fields are sent. The reply
 * JSON is wrapped in a LikePairTypeInfo as the response data.
 */
package com.valvitor.api.http.request.sixspace;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.sixspace.LikePairTypeInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记用户 喜欢/不喜欢
 */
public class LikeTypeRequest extends AsyncHttpRequest {

    /**
     * Values meant for setType, sent as the type query parameter.
     */
    public static final int TYPE_DISLIKE = 0;
    public static final int TYPE_LIKE = 1;

    private long user_id;
    private int type;

    @Override
    public String getRequestURL() {
        // Locale.US keeps the %d digits ASCII. user_id goes through %s, which prints the long as
        // decimal text. Both fields are 0 if their setters were never called.
        String url = String.format(Locale.US, "%s/contacts/user/like?_key=%s&user_id=%s&type=%d"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey()
                , user_id
                , type);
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
        LikePairTypeInfo info = new LikePairTypeInfo(json);
        response.setData(info);
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
