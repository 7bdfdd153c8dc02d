/*
 * Asks the server to take the current user out of a group. Unlike most requests here, the session
 * key goes in the post body and the URL stays fixed. Only the group id is set by the caller.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出小组
 */
public class GroupExitRequest extends AsyncHttpRequest{
	private long group_id;
	/**
	 * Starts at 1 and has no setter, so every exit request sends type=1.
	 */
	private int type = 1;

	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/group/quit",HOST);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The key is read from the session when the body is built, not when the object is created.
		// A key that changed after setGroup_id is therefore still picked up.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
		nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	
}
