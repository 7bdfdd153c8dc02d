/*
 * Sends a comment on an activity to the activity/comment/create endpoint. The session key is in
 * the URL query, and the activity ID, the comment text and a comment ID go in the post values; the
 * reply is not parsed into data.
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
 * 活动评论
 */
public class ActivityCommentCreateRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // With no locale given, String.format uses the default one, which has no effect here
        // because the pattern contains only %s.
        return String.format("%s/activity/comment/create?_key=%s", HOST, WJSession.sharedWJSession().getKey());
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
        nvps.add(new BasicNameValuePair("activity_id", String.valueOf(this.activityID)));
        nvps.add(new BasicNameValuePair("content", this.content));
        // commentID defaults to 0 when setCommentID is not called, and is then sent as the text 0.
        nvps.add(new BasicNameValuePair("comment_id", String.valueOf(this.commentID)));
    }

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    public void setCommentID(long commentID) {
        this.commentID = commentID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private long activityID;
    private long commentID;
    private String content;
}
