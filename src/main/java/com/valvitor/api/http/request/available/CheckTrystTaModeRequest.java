/*
 * Checks the mode state with another user before creating a free activity by posting to
 * /free/activity/create/check under api_4. The posted fields depend on free_id, and on status 1
 * parseResponse hands the whole reply to CheckTrystTaInfo, which becomes the response data.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.CheckTrystTaInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查和ta的约模式状态
 * 
 */
public class CheckTrystTaModeRequest extends AsyncHttpRequest {
	private int free_id;
	private int interest_id;
	private long user_id;

	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/free/activity/create/check", HOST);
		return url;
	}

	public String getApiVersion() {
		return "api_4";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() == 1) {
			CheckTrystTaInfo info = new CheckTrystTaInfo(json);
			response.setData(info);
		}
	}

	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("free_id", String.valueOf(this.free_id)));
		// A free_id of 0, which is also its value when setFree_id was never called, adds
		// interest_id and user_id; for example free_id 12 posts only _key and free_id=12.
		if (this.free_id == 0) {
			nvps.add(new BasicNameValuePair("interest_id", String.valueOf(this.interest_id)));
			nvps.add(new BasicNameValuePair("user_id", String.valueOf(this.user_id)));
		}
	}

	public void setFree_id(int free_id) {
		this.free_id = free_id;
	}

	public void setInterest_id(int interest_id) {
		this.interest_id = interest_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
