/*
 * Holds a group owner's user ID, nick and avatar read from JSON.
 */
package com.valvitor.api.data.group;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userID;
	private String nick;
	private String avatar;

	public OwnerInfo(JSONObject json) throws JSONException {
		// A missing userID reads as 0, and a missing nick or avatar as an empty string, so no
		// field is null after parsing.
		userID = json.optLong("userID");
		nick = json.optString("nick", "");
		avatar = json.optString("avatar", "");
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
