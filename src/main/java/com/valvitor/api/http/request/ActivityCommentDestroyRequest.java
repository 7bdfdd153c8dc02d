/*
 * Calls the activity/comment/destroy endpoint. The session key rides in the URL query, the comment
 * ID set through setCommentID is the only post value, and nothing is taken from the reply.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除活动评论
 */
public class ActivityCommentDestroyRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        return String.format("%s/activity/comment/destroy?_key=%s", HOST, WJSession.sharedWJSession().getKey());
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        // String.valueOf writes the long as plain digits, so an unset ID is sent as 0.
        nvps.add(new BasicNameValuePair("comment_id", String.valueOf(this.commentID)));
    }

    public void setCommentID(long commentID) {
        this.commentID = commentID;
    }

    private long commentID;
}
