/*
 * Fetches three topic lists (new, more and hot) and keeps them on the instance instead of in the
 * response data, so callers read them through the getters after parsing. Each array in the
 * response is optional, and every entry is wrapped in '#' marks. The lists are never cleared, so
 * parsing a second response on the same instance appends to what is already there.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicTopicListRequest extends AsyncHttpRequest {

	/**
	 * The setters replace these lists outright, and a list passed in receives later parse results
	 * directly.
	 */
	private ArrayList<String> topicsNewList = new ArrayList<String>();
	private ArrayList<String> topicsMoreList = new ArrayList<String>();
	private ArrayList<String> topicsHotList = new ArrayList<String>();

	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(),
				"%s/dynamic/topic/list?_key=%s", HOST, WJSession
						.sharedWJSession().getKey());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_6";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {
		// A missing array leaves its list unchanged.
		JSONArray topicsNewArray = responseJsonObject.optJSONArray("topicsNew");
		if (topicsNewArray != null) {
			for (int i = 0; i < topicsNewArray.length(); i++) {
				// Each entry must be a JSON string; for example, "music" becomes "#music#". Any
				// other value type fails the cast with ClassCastException.
				String topic = "#" + (String) topicsNewArray.opt(i) + "#";
				topicsNewList.add(topic);
			}
		}

		JSONArray topicsMoreArray = responseJsonObject
				.optJSONArray("topicsMore");
		if (topicsMoreArray != null) {
			for (int i = 0; i < topicsMoreArray.length(); i++) {
				String topic = "#" + (String) topicsMoreArray.opt(i) + "#";
				topicsMoreList.add(topic);
			}
		}
		JSONArray topicsHotArray = responseJsonObject
				.optJSONArray("topicsHot");
		if (topicsHotArray != null) {
			for (int i = 0; i < topicsHotArray.length(); i++) {
				String topic = "#" + (String) topicsHotArray.opt(i) + "#";
				topicsHotList.add(topic);
			}
		}
	}

	public ArrayList<String> getTopicsNewList() {
		return topicsNewList;
	}

	public void setTopicsNewList(ArrayList<String> topicsNewList) {
		this.topicsNewList = topicsNewList;
	}

	public ArrayList<String> getTopicsMoreList() {
		return topicsMoreList;
	}

	public void setTopicsMoreList(ArrayList<String> topicsMoreList) {
		this.topicsMoreList = topicsMoreList;
	}

	public ArrayList<String> getTopicsHotList() {
		return topicsHotList;
	}

	public void setTopicsHotList(ArrayList<String> topicsHotList) {
		this.topicsHotList = topicsHotList;
	}

}
