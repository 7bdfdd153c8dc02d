/*
 * Forwards the dynamic with the given ID. The session key, the ID and the current latitude and
 * longitude from LBSUtils go into the query string. The text and transfers values travel as POST
 * fields. Callers set the three fields before the request is sent, and the reply body is not read
 * into the response.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态转播
 * 
 */
public class DynamicTransferRequest extends AsyncHttpRequest {
	private long dynamicID;
	private String text;
	private String transfers;

	@Override
	public String getRequestURL() {
		// Locale.US keeps the numeric fields in ASCII digits whatever the device locale is.
		String format = "%s/dynamic/transfer?_key=%s&id=%d&lat=%d&lng=%d";
		String url = String.format(Locale.US, format, HOST,
				WJSession.sharedWJSession().getKey(), dynamicID, 
				LBSUtils.sharedLBSService().getF_lat(),
				LBSUtils.sharedLBSService().getF_lng());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_6";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Both fields are added even when they are null, since nothing here checks them.
		nvps.add(new BasicNameValuePair("text", text));
		nvps.add(new BasicNameValuePair("transfers", transfers));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		
	}

	public long getDynamicID() {
		return dynamicID;
	}

	public void setDynamicID(long dynamicID) {
		this.dynamicID = dynamicID;
	}

	

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTransfers() {
		return transfers;
	}

	public void setTransfers(String transfers) {
		this.transfers = transfers;
	}

	

}
