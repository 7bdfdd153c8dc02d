/*
 * Builds a list of user entries from the "users" array of a JSON object, turning each element into
 * a WJUserBaseInfo in array order.
 */
package com.valvitor.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WJUserBaseInfos {
	private List<WJUserBaseInfo> users = new ArrayList<WJUserBaseInfo>();
	
	public WJUserBaseInfos() {
		
	}
	
	/**
	 * A missing "users" key, or one that is not an array, leaves the list empty.
	 */
	public WJUserBaseInfos(JSONObject obj) throws JSONException {
		JSONArray usersArrays = obj.optJSONArray("users");
		if (usersArrays != null) {
			for (int i = 0; i < usersArrays.length(); i++) {
				JSONObject userObj = usersArrays.getJSONObject(i);
				if (userObj != null) {
					WJUserBaseInfo baseUserInfoObj = new WJUserBaseInfo(userObj);
					users.add(baseUserInfoObj);
				}
			}
		}
	}

	/**
	 * Returns the live list, so any change the caller makes shows up in this object.
	 */
	public List<WJUserBaseInfo> getUsers() {
		return users;
	}
	
}
