/*
 * Sends a gold amount for a group to the headlines bidding path. setRequestPostValue supplies the
 * session key, group id and gold as name-value pairs, and the URL holds only the host and path.
 * parseResponse sets no data, and getGroup_id lets the caller read back which group the request
 * was for.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlinesBidingRequest extends AsyncHttpRequest {
    private long group_id;
    /**
     * Sent as its decimal string, and 0 if setGold is never called.
     */
    private int gold;

    @Override
    public String getRequestURL() {
        final String url = String.format(Locale.getDefault(), "%s/group/headlines/bidding", AsyncHttpRequest.HOST);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_4";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
        nvps.add(new BasicNameValuePair("gold", String.valueOf(gold)));
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

	public long getGroup_id() {
		return group_id;
	}

}
