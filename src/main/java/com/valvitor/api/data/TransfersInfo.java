/*
 * Holds a user ID, a nick and a text read from a JSON object by the constructor. A missing key
 * leaves the ID at 0 and the strings empty, and the setters can overwrite any value afterwards.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class TransfersInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userID;
	private String nick;
	private String text;

	public TransfersInfo(JSONObject json) throws JSONException {
		userID = json.optLong("userID");
		nick = json.optString("nick", "");
		text = json.optString("text", "");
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
