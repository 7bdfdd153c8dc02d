/*
 * Pages through groups near a position. Callers set lat, lng, start and count, and getRequestURL
 * puts all four in the query. parseResponse returns the page as a TableList and also stores
 * surplus and caption on this object. getSurplus and getCaption therefore report the last
 * successful reply and keep their defaults before one arrives.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupNearByInfo;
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
 * 微群附近列表
 */
public class GroupNearByRequest extends AsyncHttpRequest{

	/**
	 * Kept as ints and sent with %d, so no fractional part can be given.
	 */
	private int lat;
	private int lng;
	private int start;
	private int count;
	    //剩余数量
	private int surplus  = 0;
	    //副标题
	private String caption = "";
	
	@Override
	public String getRequestURL() {
		// Locale.US keeps the digits ASCII. Fields left unset go out as 0; with only lat and lng
		// set, the query ends start=0&count=0.
		String url = String.format(Locale.US, HOST+"/group/nearby/list?_key=%s&lat=%d&lng=%d&start=%d&count=%d",
				WJSession.sharedWJSession().getKey(),
				lat,
				lng,
				start,
				count);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if(response.getStatus() == 1)
		{
			TableList tabList = new TableList();
			// Absent keys fall back to 0 and the empty string. A failed reply skips this block, so
			// the previous values stay.
			surplus = json.optInt("surplus",0);
			caption = json.optString("caption","");
			// A value of 1 for more marks another page; any other value, or a missing key, gives
			// false.
			tabList.setHasMore(json.optInt("more", 0) == 1);
			ArrayList<Object> arrayList = new ArrayList<Object>();
			JSONArray jsonArr = json.optJSONArray("groups");
			for (int i=0; jsonArr != null && i<jsonArr.length(); i++) {
				arrayList.add(new GroupNearByInfo(jsonArr.optJSONObject(i)));
			}
			tabList.setArrayList(arrayList);
			response.setData(tabList);			
			return;
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSurplus() {
		return surplus;
	}
	
	public String getCaption() {
		return caption;
	}
}
