/*
 * Lists the users who liked an interest, filtered by gender and paged by a numeric start cursor
 * and a count in the GET query. parseResponse and loadCache build items by the same rule: an entry
 * with a non-null interestInfo becomes NearByHotPlaceInfo and any other becomes WJUserInfo, so one
 * list can mix both types. Status-1 replies are cached raw under "enjoypersons". loadCache
 * rebuilds the list from that text and also restores the cursor.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.likeba.NearByHotPlaceInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 喜欢这个地点的人
 */
public class LikePersonsRequest extends AsyncHttpRequest {

	private int interestId;

	private int gender;

	/**
	 * Numeric cursor, unlike the String cursors of the other list requests. The %s in the URL
	 * formats it as decimal text.
	 */
	private int start;

	private int count;

	@Override
	public String getRequestURL() {

		String szUrl = String
				.format(Locale.US,
						"%s/interest/like/user/list?_key=%s&interest_id=%d&gender=%d&start=%s&count=%d",
						HOST, WJSession.sharedWJSession().getKey(),
						this.interestId, this.gender, this.start, this.count);

		return szUrl;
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

		// The list is built and set as data even when the status is not 1, though only status-1
		// replies are cached.
		final TableList tableList = new TableList();
		boolean hasmore = (json.optInt("more", 0) != 0);
		// 游标
		this.start = json.optInt("start", this.start);
		tableList.setHasMore(hasmore);

		final JSONArray jsonArray = json.optJSONArray("users");
		// A missing users array gives zero iterations and an empty list.
		for (int i=0,len=(jsonArray == null ? 0 : jsonArray.length()); i<len; i++) {

			JSONObject obj = (JSONObject) jsonArray.opt(i);
			if(!obj.isNull("interestInfo")){
				NearByHotPlaceInfo hotInfo = new NearByHotPlaceInfo(obj);
				tableList.getArrayList().add(hotInfo);
			}else{
				WJUserInfo userInfo = new WJUserInfo(obj);
				tableList.getArrayList().add(userInfo);
			}

		}

		response.setData(tableList);

		// 缓存
		if (response.getStatus() == 1) {
			ResponseCache.shareInstance().saveToCache("enjoypersons",
					response.getResponseStr().getBytes());
		}
	}

	public TableList loadCache() {

		TableList tableList = null;
		try {
			byte[] data = ResponseCache.shareInstance().loadFromCache(
					"enjoypersons");
			if (data != null) {

				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				JSONObject json = (JSONObject) jsonParser.nextValue();

				tableList = new TableList();
				// getInt throws when the cache lacks "start". tableList was already created, so
				// the method then returns an empty list rather than null.
				this.start = json.getInt("start");
				// Cached pages always report no more items, whatever the cached "more" value was.
				tableList.setHasMore(false);
				final JSONArray jsonArray = json.optJSONArray("users");
				for (int i=0,len=jsonArray.length(); i<len; i++) {

					JSONObject obj = (JSONObject) jsonArray.opt(i);
					if(!obj.isNull("interestInfo")){
						NearByHotPlaceInfo hotInfo = new NearByHotPlaceInfo(obj);
						tableList.getArrayList().add(hotInfo);
					}else{
						WJUserInfo userInfo = new WJUserInfo(obj);
						tableList.getArrayList().add(userInfo);
					}

				}
			}
		} catch (Exception e) {
		}

		return tableList;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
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
