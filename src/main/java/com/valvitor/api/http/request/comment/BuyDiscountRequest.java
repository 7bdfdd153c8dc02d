/*
 * Fetches the deals for one interest under version api_1, with interest_id in the query string and
 * no form pairs. For a status-1 reply, the "deals" array becomes GroupPurchaseInfo objects in a
 * TableList, which is set as the response data.
 */
package com.valvitor.api.http.request.comment;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.comment.GroupPurchaseInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得团购列表
 */
public class BuyDiscountRequest extends AsyncHttpRequest {

	private int interest_id;
	
	@Override
	public String getRequestURL() {
		// Locale.US keeps %d in ASCII digits; an unset interest_id is sent as 0.
		return String.format(Locale.US, "%s/interest/deals?interest_id=%d", HOST, interest_id);
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}
	
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if (response.getStatus() == 1) {
			TableList tabList = new TableList();
			ArrayList<Object> arrayList = new ArrayList<Object>();
			
			JSONArray jsonArr = json.optJSONArray("deals");
			// A missing "deals" array leaves the list empty instead of failing.
			for (int i=0; jsonArr != null && i<jsonArr.length(); i++) {
				arrayList.add(new GroupPurchaseInfo(jsonArr.optJSONObject(i)));
			}
			tabList.setArrayList(arrayList);
			response.setData(tabList);
		}
	}
	
	
	public void setInterest_id(int interest_id) {
		this.interest_id = interest_id;
	}
	
}
