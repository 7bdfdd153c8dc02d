/*
 * Holds one group member's user ID, avatar and authenticate value read from JSON.
 */
package com.valvitor.api.data.group;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userID;
	private String avatar;
	private int authenticate;

	public GroupMembersInfo(JSONObject json) throws JSONException {
		userID = json.optLong("userID");
		avatar = json.optString("avatar", "");
		// authenticate is kept as the raw int from the JSON, 0 when missing. Under the same
		// conditions userID is 0 and avatar is empty.
		authenticate = json.optInt("authenticate");
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(int authenticate) {
		this.authenticate = authenticate;
	}
}
