/*
 * Pages through the current user's orders with a GET to /mall/order/list. The key, a start cursor
 * and count are sent in the query. Each reply's "start" replaces the field, so calling the request
 * again fetches the following page. The entries become OrderInfo objects in a TableList.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.OrderInfo;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequest extends AsyncHttpRequest {
	/**
	 * The cursor is text and is sent verbatim through %s. A null start prints as null.
	 */
	private String start;

	private int count;

	public OrderListRequest() {
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.US, "%s/mall/order/list?_key=%s&start=%s&count=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), start, count);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		TableList tableList = new TableList();
		// This is required. It is stored before "more" and "orders" are read, so start has already
		// advanced even if a later read throws.
		start = json.getString("start");

		boolean hasmore = true;
		// "more" is required, and any nonzero value means more pages.
		if (json.getInt("more") == 0) {
			hasmore = false;
		}
		tableList.setHasMore(hasmore);
		// "orders" is required. An empty array gives an empty list.
		JSONArray jsonArray = json.getJSONArray("orders");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			OrderInfo orderInfo = new OrderInfo(obj);
			tableList.getArrayList().add(orderInfo);
		}
		response.setData(tableList);
	}
}
