/*
 * Fetches one page of mall products, with start and count selecting the page in the URL query.
 * parseResponse fills a TableList with MallProductInfo objects and sets it as the response data.
 * It stores ticket and availableCharm on this request object itself, so a caller reads those
 * through the getters after parsing, not from the response.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.MallProductInfo;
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

public class ProductListRequest extends AsyncHttpRequest{
	private int ticket;
	private int availableCharm;
	private int start;
	private int count;

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public int getAvailableCharm() {
		return availableCharm;
	}

	public void setAvailableCharm(int availableCharm) {
		this.availableCharm = availableCharm;
	}

	public int getStart() {
		return start;
	}
	public void setStart(int start) {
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
		String szUrl = String.format(Locale.US, "%s/mall/product/list?_key=%s&start=%d&count=%d", HOST,
				WJSession.sharedWJSession().getKey(),start,count);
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
		// Any nonzero more, e.g. 1 or 2, marks further pages; only 0 means this page is the last.
		tableList.setHasMore((json.getInt("more") == 0) ? false : true);
		JSONArray jsonArray = json.getJSONArray("products");
		// getInt throws JSONException when ticket or availableCharm is missing, and then the
		// response data is never set.
		setTicket(json.getInt("ticket"));
		setAvailableCharm(json.getInt("availableCharm"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			MallProductInfo productInfo = new MallProductInfo(obj);
			tableList.getArrayList().add(productInfo);
		}
		response.setData(tableList);
	}
}
