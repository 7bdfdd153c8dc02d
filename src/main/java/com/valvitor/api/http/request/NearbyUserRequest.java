/*
 * Fetches a page of nearby entries from /lbs/nearby_user/list, where each entry is either a user
 * or a hot place. _key is added only when the session key is non-empty. A status-1 reply is stored
 * raw in ResponseCache under the fixed name "nearbyUser". loadCache later rebuilds a TableList
 * from that stored text without any network call. Both parseResponse and loadCache overwrite start
 * with the reply's "start", so getStart gives the position to request next.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.likeba.NearByHotPlaceInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NearbyUserRequest extends AsyncHttpRequest {
	/**
	 * Used only by loadCache to report failures.
	 */
	private Logger logger = new Logger(getClass().getSimpleName());
	
	private long lat;

	private long lng;

	private int gender;

	private int start;

	private int count;

	/**
	 * Sent through %s, so if it is never set the URL carries the text null.
	 */
	private String latestTime;

	private int free;

	@Override
	public String getRequestURL() {
		// start is an int but goes through %s, which prints the same decimal text as %d.
		String szUrl = String
				.format(Locale.US,
						"%s/lbs/nearby_user/list?lat=%d&lng=%d&gender=%d&start=%s&count=%d&latest_time=%s&free=%d",
						AsyncHttpRequest.HOST, lat, lng, gender, start, count, latestTime, free);
		// When a non-empty key exists, the URL is rebuilt with _key first. Otherwise the keyless
		// form above is kept.
		if (WJSession.sharedWJSession().getKey().length() > 0) {
			szUrl = String
					.format(Locale.US,
							"%s/lbs/nearby_user/list?_key=%s&lat=%d&lng=%d&gender=%d&start=%s&count=%d&latest_time=%s&free=%d",
							AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), lat, lng, gender, start,
							count, latestTime, free);
		}
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_5";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		TableList tableList = new TableList();

		boolean hasmore = false;
		if (json.optInt("more", 0) != 0) {
			hasmore = true;
		}
		// getInt throws when "start" is missing, before any entries are built. The server's value
		// replaces the field, so the next page request continues from it.
		start = json.getInt("start");
		tableList.setHasMore(hasmore);

		JSONArray jsonArray = json.optJSONArray("lbsInfos");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			// isNull is true both for a missing key and for a JSON null. Only entries with a real
			// "interestes" value become NearByHotPlaceInfo, and all the others become WJUserInfo.
			if (!obj.isNull("interestes")) {
				NearByHotPlaceInfo hotInfo = new NearByHotPlaceInfo(obj);
				tableList.getArrayList().add(hotInfo);
			} else {
				WJUserInfo userInfo = new WJUserInfo(obj);
				tableList.getArrayList().add(userInfo);
			}
		}
		response.setData(tableList);

		// Caching runs only after a full parse and only for status 1. The whole raw response
		// string is stored under one name whatever the start, so loadCache reparses it the same
		// way.
		if (response.getStatus() == 1) {
			ResponseCache.shareInstance().saveToCache("nearbyUser", response.getResponseStr().getBytes());
		}
	}

	/**
	 * Returns null when nothing is cached or when any exception occurs, which is logged. Like
	 * parseResponse, it sets start from the cached reply.
	 */
	public TableList loadCache(){
		TableList tableList = null;
		try{
			byte[] data = ResponseCache.shareInstance().loadFromCache("nearbyUser");
			if ( data != null ) {
				// Decoding uses the platform default charset, the same one getBytes used when
				// saving.
				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				JSONObject json = (JSONObject) jsonParser.nextValue();

				tableList = new TableList();

				// hasMore is fixed at false, whatever "more" the cached reply held.
				boolean hasmore = false;

				start = json.getInt("start");
				tableList.setHasMore(hasmore);

				JSONArray jsonArray = json.optJSONArray("lbsInfos");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.opt(i);
					if (!obj.isNull("interestes")) {
						NearByHotPlaceInfo hotInfo = new NearByHotPlaceInfo(obj);
						tableList.getArrayList().add(hotInfo);
					} else {
						WJUserInfo userInfo = new WJUserInfo(obj);
						tableList.getArrayList().add(userInfo);
					}
				}
			}
		}catch(Exception e){
			logger.w(e);
		}
		return tableList;
	}
	
	
	public void setLat(long lat) {
		this.lat = lat;
	}

	public void setLng(long lng) {
		this.lng = lng;
	}

	public long getLat() {
		return lat;
	}

	public long getLng() {
		return lng;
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

	public void setLatestTime(String latestTime) {
		this.latestTime = latestTime;
	}

	public void setFree(int free) {
		this.free = free;
	}
}
