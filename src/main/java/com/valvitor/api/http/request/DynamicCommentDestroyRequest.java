/*
 * Deletes one comment on a dynamic item by posting the session key and the comment ID to a URL
 * with no query string. The response is ignored.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCommentDestroyRequest extends AsyncHttpRequest {
	/**
	 * Holds the comment ID. setId fills it, and setRequestPostValue posts it under the name
	 * "comment_id".
	 */
	private long id;

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/dynamic/comment/destroy", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("comment_id", String.valueOf(id)));
	}
	
	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {

	}

	public void setId(long id) {
		this.id = id;
	}

}
