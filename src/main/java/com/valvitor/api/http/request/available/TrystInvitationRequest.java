/*
 * Builds a POST request that creates an activity invitation. Callers fill the fields through the
 * setters, then setRequestPostValue turns them and the current session key into form pairs for the
 * create endpoint under version api_4. parseResponse is empty, so a successful reply attaches no
 * data to the response.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TrystInvitationRequest extends AsyncHttpRequest {

	/**
	 * Numeric fields left unset are sent as "0", because the int and long defaults pass through
	 * String.valueOf.
	 */
	private int interest_id;
	private long user_id;
	private String category;
	private String postscript;
	private String order_uid;
	private int expense_mode;
	private int free_id;
	
	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/free/activity/create", HOST);
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		
	}
	
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The session key is read when the pairs are built, not when the fields were set, so the
		// key current at send time is the one used.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("interest_id", String.valueOf(interest_id)));
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		// String fields that were never set are added as pairs with a null value rather than being
		// left out.
		nvps.add(new BasicNameValuePair("category", category));
		nvps.add(new BasicNameValuePair("postscript", postscript));
		nvps.add(new BasicNameValuePair("order_uid", order_uid));
		nvps.add(new BasicNameValuePair("expense_mode", String.valueOf(expense_mode)));
		nvps.add(new BasicNameValuePair("free_id", String.valueOf(free_id)));
	}
	
	
	public void setInterest_id(int interest_id) {
		this.interest_id = interest_id;
	}
	
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
	
	public void setOrder_uid(String order_uid) {
		this.order_uid = order_uid;
	}
	
	public void setExpense_mode(int expense_mode) {
		this.expense_mode = expense_mode;
	}
	
	public void setFree_id(int free_id) {
		this.free_id = free_id;
	}
}
