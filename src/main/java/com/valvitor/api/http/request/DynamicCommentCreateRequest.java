/*
 * Posts a comment on a dynamic item. Unlike the activity comment request, every value, including
 * the session key, travels in the POST body and the URL has no query string. The response is not
 * parsed.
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

public class DynamicCommentCreateRequest extends AsyncHttpRequest {

	private long id;
	private String text;
	
	/**
	 * Defaults to 0 and is posted as "0" when setCommentID is not called.
	 */
	private long commentID;
    
	
    public void setId(long id) {
		this.id = id;
	}
    
    public void setCommentID(long commentID) {
		this.commentID = commentID;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getRequestURL() {
		String CommnetUrl = String.format("%s/dynamic/comment/create", HOST);
		return CommnetUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The key is read from the session when the body is built, so the session must already
		// hold it by then.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("id", String.valueOf(id)));
		nvps.add(new BasicNameValuePair("text", text));
		nvps.add(new BasicNameValuePair("comment_id", String.valueOf(commentID)));
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {

	}



}
