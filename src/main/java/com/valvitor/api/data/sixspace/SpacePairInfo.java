/*
 * Turns the "users" array into PairUserInfo objects in array order, together with a "start" string
 * that defaults to "".
 */
package com.valvitor.api.data.sixspace;

import com.valvitor.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpacePairInfo {
	
	private Logger logger = new Logger(getClass().getSimpleName());

	private String start;
	private ArrayList<PairUserInfo> arrayList = new ArrayList<PairUserInfo>();
	
	public SpacePairInfo(JSONObject jsonObject) throws JSONException {
		start = jsonObject.optString("start", "");
		// A missing or null "users" key leaves the list empty rather than null; the logged size
		// counts array entries before they are converted.
		if(!jsonObject.isNull("users")){
			JSONArray jsonArr = jsonObject.optJSONArray("users");
			logger.i("匹配列表大小:"+jsonArr.length());
			for (int i = 0; i < jsonArr.length(); i++) {
				arrayList.add(new PairUserInfo(jsonArr.optJSONObject(i)));
			}
		}
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public ArrayList<PairUserInfo> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<PairUserInfo> arrayList) {
		this.arrayList = arrayList;
	}
	
}
