/*
 * Parses an update notice from JSON into an update type, a new version string, a message and an
 * address, which callers then read or replace through the getters and setters.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int updateType;
	private String newVersion;
	private String message;
	private String address;

	public VersionInfo(JSONObject json) throws JSONException {
		// optInt yields 0 when updateType is missing or not a number, so 0 is what callers see for
		// an absent type. The three strings default to empty rather than null.
		updateType = json.optInt("updateType");
		newVersion = json.optString("newVersion", "");
		message = json.optString("message", "");
		address = json.optString("address", "");
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
