/*
 * Holds one like-ba entry of a space, read from a JSON object with an interest ID, a name and a
 * status; setters let callers change the values after parsing.
 */
package com.valvitor.api.data.likeba;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceLikeBaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int interestID;
	private String name;
	private int status;

	/**
	 * Uses only opt lookups, so a missing key never throws: both ints become 0 and name becomes
	 * "".
	 */
	public SpaceLikeBaInfo(JSONObject json) throws JSONException {
		interestID = json.optInt("interestID");
		name = json.optString("name", "");
		status = json.optInt("status");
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
