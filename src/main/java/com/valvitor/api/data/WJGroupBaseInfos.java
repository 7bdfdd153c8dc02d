/*
 * Turns the "groups" array of a JSON response into a list of WJGroupBaseInfo objects, one per
 * element.
 */
package com.valvitor.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WJGroupBaseInfos {

	private List<WJGroupBaseInfo> groups;


	public WJGroupBaseInfos()
	{
		groups = new ArrayList<WJGroupBaseInfo>();
	}
	
	/**
	 * A missing "groups" key, or one that is not an array, gives an empty list. An element that is
	 * not an object makes getJSONObject throw JSONException, which aborts the whole parse.
	 */
	public WJGroupBaseInfos(JSONObject obj) throws JSONException {
		groups = new ArrayList<WJGroupBaseInfo>();
		JSONArray groupsArrays = obj.optJSONArray("groups");
		if (groupsArrays != null) {
			for (int i = 0; i < groupsArrays.length(); i++) {
				JSONObject userObj = groupsArrays.getJSONObject(i);
				if (userObj != null) {
					WJGroupBaseInfo baseInfoObj = new WJGroupBaseInfo(userObj);
					groups.add(baseInfoObj);
				}
			}
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers show up here.
	 */
	public List<WJGroupBaseInfo> getGroups() {
		return groups;
	}

	
}
