/*
 * Fetches a page of activities near a point, filtered by gender, limit_count and expense_mode,
 * from /lbs/nearby_activity/list. The _key parameter is added only when the session holds a
 * non-empty key, so the same request works with or without one. The reply becomes a TableList of
 * WJActivityInfo entries with hasMore taken from "more".
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyActivityRequest extends AsyncHttpRequest {
	
	/**
	 * lat and lng are whole numbers printed with %d. Any fractional part must therefore be scaled
	 * away before setLat and setLng are called.
	 */
	private long lat;
	
	private long lng;
	
	/**
	 * gender, limit_count and expense_mode are sent as 0 when their setters are never called.
	 */
	private int gender;
	
	private int limit_count;
	
	private int expense_mode;
	
	private int start;
	
	private int count;
	
	@Override
	public String getRequestURL() {
		// A URL without a key is built first and is returned unchanged when the key is empty.
		String szUrl = String.format(Locale.US,
				"%s/lbs/nearby_activity/list?lat=%d&lng=%d&gender=%d&limit_count=%d&expense_mode=%d&start=%d&count=%d",
				AsyncHttpRequest.HOST,
				lat,
				lng,
				gender,
				limit_count,
				expense_mode,
				start,
				count);
		// With a non-empty key, the whole URL is rebuilt with _key as the first parameter. For
		// example, a key of "" keeps the keyless form.
		if (WJSession.sharedWJSession().getKey().length() > 0) {
			szUrl = String.format(Locale.US,
					"%s/lbs/nearby_activity/list?_key=%s&lat=%d&lng=%d&gender=%d&limit_count=%d&expense_mode=%d&start=%d&count=%d",
					AsyncHttpRequest.HOST,
					WJSession.sharedWJSession().getKey(),
					lat,
					lng,
					gender,
					limit_count,
					expense_mode,
					start,
					count);
		}
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		TableList tableList = new TableList();
		
		boolean hasmore = false;
		// optInt falls back to 0, so a missing "more" means no further pages. Any nonzero value
		// means there are more.
		if (json.optInt("more",0) != 0) {
			hasmore = true;
		}
		tableList.setHasMore(hasmore);
		
		JSONArray jsonArray = json.optJSONArray("activities");
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject obj = (JSONObject)jsonArray.opt(i);
			WJActivityInfo activityInfo = new WJActivityInfo(obj);
			tableList.getArrayList().add(activityInfo);
		}
		response.setData(tableList);
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public void setLng(long lng) {
		this.lng = lng;
	}

	/**
	 * The setter's name differs from the field, but it fills limit_count, which is sent as the
	 * limit_count parameter.
	 */
	public void setActivity_Limit_Count(int limit_count) {
		this.limit_count = limit_count;
	}

	public void setExpense_mode(int expense_mode) {
		this.expense_mode = expense_mode;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	
}
