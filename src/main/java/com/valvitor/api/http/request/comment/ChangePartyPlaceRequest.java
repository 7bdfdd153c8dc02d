/*
 * Searches businesses through the external comment API, one page of limit entries at a time.
 * getParamMap sends either a city (with an optional region) or the stored location with a radius,
 * and adds the optional category, keyword and deal filters. parseResponse turns the "businesses"
 * array into CommentBusinessInfo entries. Paging depends only on page: setPage picks the page the
 * next execution asks for, and the has-more flag compares the total count with page times limit.
 */
package com.valvitor.api.http.request.comment;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.comment.CommentBusinessInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得周边当前城市列表
 */
public class ChangePartyPlaceRequest extends AsyncCommentHttpRequest {

	private int limit = 40;
	// 页数默认从1开始
	private int page = 1;
	
	private String category;
	private String format = "json";
	/**
	 * -1 means unset for radius and hasDeal; radius then falls back to 5000, and has_deal is left
	 * out.
	 */
	private int radius = -1;
	private String city;
	private String region;
	private String keyword;
	private int hasDeal = -1;
	

	@Override
	public String getUrl() {
		logger.setTag(getClass().getSimpleName());
		return "http://api.dianping.com/v1/business/find_businesses";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> paramMap = new HashMap<String, String>();
		if (category != null && category.length() > 0)
			paramMap.put("category", category);
		paramMap.put("limit", String.valueOf(limit));
		paramMap.put("page", String.valueOf(page));
		// A non-empty city takes precedence, so coordinates and radius are not sent; region is
		// only sent together with a city.
		if (city != null && city.length() > 0) {
			paramMap.put("city", city);
			if (region != null && region.length() > 0)
				paramMap.put("region", region);
		} else {
			Point point = LocalStore.shareInstance().getLocation();
			// Stored coordinates are integers in millionths of a degree; for example, 39904200
			// becomes 39.9042.
			logger.i("PartyPlace : Lat:" + point.getLat()/1E6 + " Lon:" + point.getLng()/1E6);
			paramMap.put("latitude", String.valueOf(point.getLat()/1E6));
			paramMap.put("longitude", String.valueOf(point.getLng()/1E6));
			if (radius > -1) {
				paramMap.put("radius", String.valueOf(radius));
			} else {
				paramMap.put("radius", String.valueOf(5000));
			}
		}
		// A keyword made only of spaces is left out, but a non-blank keyword is sent untrimmed.
		if (keyword != null && keyword.trim().length() > 0) {
			logger.i("KeyWord : " + keyword);
			paramMap.put("keyword", keyword);
		}
		if (hasDeal > -1)
			paramMap.put("has_deal", String.valueOf(hasDeal));
		paramMap.put("format", format);
		logger.i("----->"+paramMap.toString());
		return paramMap;
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		logger.i(json.toString());
		if (response.getStatus() == 1) {
			int count = json.optInt("count", 0);
			TableList tabs = new TableList();
			ArrayList<Object> arrayList = new ArrayList<Object>();
			logger.i(" Total Limit --> " + (page*limit) + " ** count : " + count);
			// With limit 40 and count 95, page 2 reports more results (95 > 80), and page 3 does
			// not (95 > 120 is false).
			tabs.setHasMore(count > (page*limit));
			JSONArray jsonArr = json.optJSONArray("businesses");
			logger.i("PartyPlace : 个数:"+jsonArr.length());
			for (int i=0; i<jsonArr.length(); i++) {
				arrayList.add(new CommentBusinessInfo(jsonArr.optJSONObject(i)));
			}
			tabs.setArrayList(arrayList);
			response.setData(tabs);
		}
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public int getPage() {
		return page;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public void setHasDeal(int hasDeal) {
		this.hasDeal = hasDeal;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
