/*
 * Loads a group's grade titles and keeps a cached copy. parseResponse builds a TableList of
 * GroupGradeInfo from "gradeTitles", attaches "defaultGrade" and "ts" as extra data, and saves the
 * raw response text under the key group_grade_<group id> when the list is non-empty. loadData
 * rebuilds the list from that cache under the same key, without a network call. group_id must
 * therefore be set before either path runs.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.headlines.GroupGradeInfo;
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

public class GroupChatGradeListRequest extends AsyncHttpRequest {

	private long group_id;
	/**
	 * Sent as ts in the query; parseResponse separately stores the ts from the reply in the
	 * result's extra data.
	 */
	private long ts;
	
	private Logger logger = new Logger(getClass().getSimpleName());
	
	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.US, "%s/group/user/grade/title?_key=%s&group_id=%d&ts=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), group_id, ts);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() != 1) {
			return;
		}
		TableList tabList = new TableList();
		JSONArray jsonArr = json.optJSONArray("gradeTitles");
		// The null check lets a response without "gradeTitles" produce an empty list instead of
		// throwing.
		for (int i = 0; jsonArr != null && i < jsonArr.length(); ++i) {
			tabList.getArrayList().add(new GroupGradeInfo(jsonArr.optJSONObject(i)));
		}
		// Missing values fall back to an empty defaultGrade and a ts of 0.
		tabList.putExtData("defaultGrade", json.optString("defaultGrade", ""));
		tabList.putExtData("ts", json.optLong("ts", 0));
		
		response.setData(tabList);
		// Only a non-empty list is cached, so an empty reply leaves any earlier cached copy in
		// place.
		if (tabList.getArrayList().size() > 0) {
			ResponseCache.shareInstance().saveToCache(String.format("group_grade_%d", group_id), response.getResponseStr().getBytes());
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}
	
	/**
	 * Returns null when nothing is cached, when the cached JSON has no non-null "gradeTitles", or
	 * when parsing throws; errors are logged, not rethrown. Unlike parseResponse, the rebuilt list
	 * carries defaultGrade but not ts.
	 */
	public TableList loadData() {
		TableList tabList = null;
		try {
			byte[] data = ResponseCache.shareInstance().loadFromCache(
					String.format("group_grade_%d", group_id));
			if (data != null) {
				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				// The cast fails if the cached text is not a JSON object; the catch below turns
				// that failure into a null result.
				JSONObject json = (JSONObject) jsonParser.nextValue();
				if (!json.isNull("gradeTitles")) {
					tabList = new TableList();
					JSONArray jsonArr = json.optJSONArray("gradeTitles");
					for (int i = 0; i < jsonArr.length(); ++i) {
						tabList.getArrayList().add(new GroupGradeInfo(jsonArr.optJSONObject(i)));
					}
					tabList.putExtData("defaultGrade", json.optString("defaultGrade", ""));
				}
			}
		} catch (Exception e) {
			logger.w(e);
		}
		return tabList;
	}
}
