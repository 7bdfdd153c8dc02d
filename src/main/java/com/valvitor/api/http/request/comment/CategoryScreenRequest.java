/*
 * Requests the category list from a fixed remote URL with format=json, then turns the reply into
 * CategoryScreenInfo entries. A locally built catch-all entry always comes first in that list.
 */
package com.valvitor.api.http.request.comment;

import com.valvitor.api.data.comment.CategoryScreenInfo;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryScreenRequest extends AsyncCommentHttpRequest {
	/**
	 * JSON for the catch-all entry: one category whose only subcategory carries the same label.
	 */
	private String allCategory = "{\"category_name\": \"全部分类\",\"subcategories\": [{\"category_name\": \"全部分类\"}]}";
	@Override
	public String getUrl() {
		return "http://api.dianping.com/v1/metadata/get_categories_with_businesses";
	}
	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("format", "json");
		return paramsMap;
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException{
		// Runs only when the base request already set status 1; otherwise no data is attached.
		if(response.getStatus() == 1){
			List<CategoryScreenInfo>	arrayList = new ArrayList<CategoryScreenInfo>();
			JSONArray jsonArr = json.optJSONArray("categories");
			// Built from the constant on every parse and flagged true, so consumers can tell it
			// apart from server categories, whose flag stays false.
			CategoryScreenInfo info = new CategoryScreenInfo(new JSONObject(allCategory));
			info.setFlag(true);
			arrayList.add(info);
			// Server categories follow in their array order, so index 0 is always the catch-all
			// entry.
			for(int i = 0 ;i < jsonArr.length();i++){
				arrayList.add(new CategoryScreenInfo(jsonArr.optJSONObject(i)));
			}
			response.setData(arrayList);
		}
	}

}
