/*
 * Fetches a charm ranking list of users, weekly or monthly, as chosen by the constructor's index
 * into url. parseResponse turns the users array into WJUserInfo entries of a TableList, which
 * becomes the response data. hasMore is taken from the more field.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankCharmListRequest extends AsyncHttpRequest{
	/**
	 * Index 0 selects the weekly path and index 1 the monthly path.
	 */
	String[] url={"rank/charm/week/list","rank/charm/month/list"};
	private int urlIndex = 0;
	
	/**
	 * index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException when
	 * getRequestURL runs.
	 */
	public RankCharmListRequest(int index) {
		urlIndex = index;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/%s?_key=%s", HOST, url[urlIndex],
				WJSession.sharedWJSession().getKey());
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
		// Any nonzero more marks further pages; 0 means there are none.
		tableList.setHasMore((json.getInt("more") == 0) ? false : true);
		JSONArray jsonArray = json.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			WJUserInfo userInfo = new WJUserInfo(obj);
			tableList.getArrayList().add(userInfo);
		}
		response.setData(tableList);
	}
}
