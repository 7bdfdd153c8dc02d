/*
 * Describes a request to the activity/apply endpoint that sends the session key, the activity ID,
 * a gift ID and a gift amount as post values, all read from fields set before the request is
 * built. The URL has no query, and parseResponse leaves the response untouched.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityApplyRequest extends AsyncHttpRequest{

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(),"%s/activity/apply", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key",WJSession.sharedWJSession().getKey()));
		// Each number is formatted with Locale.US so it is sent as ASCII digits; a field that was
		// never set goes out as 0, so an unset gift amount is sent as gift_amount=0.
		nvps.add(new BasicNameValuePair("activity_id",String.format(Locale.US,"%d",activityId)));
		nvps.add(new BasicNameValuePair("gift_id", String.format(Locale.US, "%d",giftID)));
        nvps.add(new BasicNameValuePair("gift_amount", String.format(Locale.US, "%d",giftAmount)));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) {
		
	}
	
	private long activityId;
	private long giftID;
	private int giftAmount;
	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	

	public long getGiftID() {
		return giftID;
	}

	public void setGiftID(long giftID) {
		this.giftID = giftID;
	}

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }
}
