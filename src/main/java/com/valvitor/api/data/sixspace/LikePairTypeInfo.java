/*
 * Builds a pair of two users, "me" and "other", from one JSON object, plus an integer type; each
 * side's ID and avatar come from its own nested object. Getters and setters expose the five values
 * directly.
 */
package com.valvitor.api.data.sixspace;

import org.json.JSONException;
import org.json.JSONObject;

public class LikePairTypeInfo {
	
	private int 	type;
	private long 	userID;
	private String 	userAvatar;
	
	private long 	otherUserID;
	private String 	otherAvatar;
	
	/**
	 * A side whose key is missing or JSON null is skipped, so its ID stays 0 and its avatar stays
	 * null rather than "". A side that is present but has no "avatar" gets "".
	 */
	public LikePairTypeInfo(JSONObject json) throws JSONException {
		type = json.optInt("type", 0);
		if(!json.isNull("me")) {
			JSONObject jobMe = json.optJSONObject("me");
			userID = jobMe.optLong("userID", 0);
			userAvatar = jobMe.optString("avatar","");
		}
		
		if(!json.isNull("other")) {
			JSONObject jobMe = json.optJSONObject("other");
			otherUserID = jobMe.optLong("userID", 0);
			otherAvatar = jobMe.optString("avatar","");
		}
	}

	
	
	public int getType() {
		return type;
	}



	public void setType(int type) {
		this.type = type;
	}



	public long getUserID() {
		return userID;
	}



	public void setUserID(long userID) {
		this.userID = userID;
	}



	public String getUserAvatar() {
		return userAvatar;
	}



	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}



	public long getOtherUserID() {
		return otherUserID;
	}



	public void setOtherUserID(long otherUserID) {
		this.otherUserID = otherUserID;
	}



	public String getOtherAvatar() {
		return otherAvatar;
	}



	public void setOtherAvatar(String otherAvatar) {
		this.otherAvatar = otherAvatar;
	}



	@Override
	public String toString() {
		return "LikePairTypeInfo [type=" + type + ", userID=" + userID
				+ ", userAvatar=" + userAvatar + ", otherUserID=" + otherUserID
				+ ", otherAvatar=" + otherAvatar + "]";
	}
	
}
