/*
 * Holds an interestID, a name and a category read from JSON.
 */
package com.valvitor.api.data.likeba;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutAddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int interestID;
	private String name;
	private String category;

	public ShortcutAddressInfo(JSONObject json) throws JSONException {
		interestID = json.optInt("interestID");
		name = json.optString("name", "");
		category = json.optString("category", "");
	}

	public int getInterestID() {
		return interestID;
	}

	public void setInterestID(int interestID) {
		this.interestID = interestID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * category has a getter but no setter, so after construction only the JSON value is visible.
	 * The other two fields can be replaced.
	 */
	public String getCategory() {
		return category;
	}
}
