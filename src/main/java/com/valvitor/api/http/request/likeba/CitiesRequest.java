/*
 * Requests the city list, with the session key in the URL and the stored regions timestamp plus
 * current coordinates in the POST body. parseJsonData serves both the server reply and loadCache:
 * it records the local city and the new timestamp, then fills the hot cities and the city list. A
 * server reply whose hotCities is JSON null yields an empty list. Only status-1 replies with hot
 * cities are written to the "cities" cache. localCity and hotCities are instance state that the
 * getters return after a parse.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.StoreOnlyFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CitiesRequest extends AsyncHttpRequest {

	/**
	 * Set by every parseJsonData call. hotCities is replaced only when the list branch runs;
	 * otherwise it keeps the previous list or null.
	 */
	private String localCity ;
	private List<String> hotCities;

	@Override
	public String getRequestURL() {
		return String.format(
				Locale.getDefault(), 
				"%s/interest/cities?_key=%s", 
				HOST,
				WJSession.sharedWJSession().getKey());
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The timestamp sent is the one saved by the previous parse, read back from StoreOnlyFlag.
		nvps.add(new BasicNameValuePair("ts", String.valueOf(getTs())));
		nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils.sharedLBSService().getF_lat())));
		nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils.sharedLBSService().getF_lng())));
		nvps.add(new BasicNameValuePair("city", ""));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		
		// Passing fromServer as true means a null hotCities skips both lists, leaving an empty
		// TableList with hasMore false.
		TableList tableList = parseJsonData(json, true);
		response.setData(tableList);

		// save to cache
		if(response.getStatus() == 1) {
			Object o = json.opt("hotCities");
			// An explicit JSON null for hotCities stringifies to "null", and such replies are not
			// cached.
			if(!o.toString().equals("null")) {
				ResponseCache.shareInstance().saveToCache("cities", json.toString().getBytes());
			}
		}
	}

	public TableList loadCache() {
		TableList tableList = null;
		try {
			byte[] data = ResponseCache.shareInstance().loadFromCache("cities");
			if(data != null) {
				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				JSONObject json = (JSONObject) jsonParser.nextValue();
				// Cached data is parsed with fromServer false, so both arrays are read without the
				// null check. setTs also rewrites the stored timestamp with the cached one.
				tableList = parseJsonData(json, false);
			}
		}catch (Exception e) {}
		return tableList;
	}

	//解析数据
	private TableList parseJsonData(JSONObject json, boolean fromServer) throws JSONException {
		TableList tableList = new TableList();
		tableList.setHasMore(false);
		localCity = json.getString("city");
		// getString and getLong throw JSONException when city or ts is missing, which ends the
		// parse before any list is built.
		setTs(json.getLong("ts"));

		Object o = json.opt("hotCities");
		if(!fromServer || !o.toString().equals("null")) {
			hotCities = new ArrayList<String>();
			JSONArray jsonHotCities = json.getJSONArray("hotCities");
			for (int i = 0 , len = jsonHotCities.length() ; i < len  ; i++) {
				// Hot city entries are cast to String. Entries from the cities array are added as
				// raw JSON values without conversion.
				hotCities.add((String) jsonHotCities.opt(i));
			}
			JSONArray jsonArray = json.getJSONArray("cities");
			for (int i = 0 , len = jsonArray.length() ; i < len  ; i++) {
				tableList.getArrayList().add(jsonArray.opt(i));
			}
		}
		return tableList;
	}

	/**
	 * 设置热门地点时间戳
	 */
	public void setTs(long ts){
		StoreOnlyFlag.getInstance().setRegionsListTs(ts);
	}
	/**
	 * 获取热门地点时间戳
	 */
	public long getTs(){
		return StoreOnlyFlag.getInstance().getRegionsListTs();
	}
	/** Get Local City **/
	public String getLocalCity() {
		return localCity;
	}
	/** Get Hot Cities **/
	public List<String> getHotCities() {
		return hotCities;
	}
}
