/*
 * Posts a new comment on an activity. The session key travels in the query string, while
 * activity_id, content and comment_id are sent as form fields read from the setters when the body
 * is built. The response is not parsed.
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

public class CommentCreateRequest extends AsyncHttpRequest {
	private long activityID;
	private String content;

	/**
	 * Stays 0 unless setCommentID is called, and 0 is still posted as "0".
	 */
	private long commentID;

	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}

	public void setCommentID(long commentID) {
		this.commentID = commentID;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getRequestURL() {
		String CommnetUrl = String.format("%s/activity/comment/create?_key=%s",
				HOST, WJSession.sharedWJSession().getKey());
		return CommnetUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Numeric IDs are sent as decimal text; for example, activityID 42 becomes "42".
		nvps.add(new BasicNameValuePair("activity_id", String
				.valueOf(activityID)));
		nvps.add(new BasicNameValuePair("content", content));
		nvps.add(new BasicNameValuePair("comment_id", String
				.valueOf(commentID)));
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {

	}

}
