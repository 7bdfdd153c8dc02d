/*
 * Turns one category JSON object into a name plus a list of subcategory entries, each keeping only
 * its own "category_name". The flag is never set from JSON and starts false; CategoryScreenRequest
 * sets it on the entry it adds itself.
 */
package com.valvitor.api.data.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryScreenInfo {
	private String name;
	/**
	 * Filled in the order the subcategories appear in the array.
	 */
	private List<CategoryDetailsInfo> arrayList = new ArrayList<CategoryDetailsInfo>();
	private boolean flag;
	public CategoryScreenInfo(JSONObject json) throws JSONException{
		name = json.optString("category_name","");
		JSONArray jsonArr =  json.optJSONArray("subcategories");
		for(int i = 0;i < jsonArr.length();i++){
			JSONObject job = jsonArr.optJSONObject(i);
			// Every other subcategory key is ignored; a missing name becomes an empty string.
			CategoryDetailsInfo info = new CategoryDetailsInfo();
			info.setName(job.optString("category_name",""));
			arrayList.add(info);
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<CategoryDetailsInfo> getArrayList() {
		return arrayList;
	}
	public void setArrayList(List<CategoryDetailsInfo> arrayList) {
		this.arrayList = arrayList;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
