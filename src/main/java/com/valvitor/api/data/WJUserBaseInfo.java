/*
 * Holds a user's basic profile parsed from a JSON object. Every field is read through an opt* call
 * with an explicit default, so missing keys never throw. checkFlag is the only value a caller can
 * change, and it is never read from JSON.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息
 */
public class WJUserBaseInfo {

	private long userID;

	private long num;

	private String nick;

	private int gender;

	private int age;

	private String avatar;

	private int status;

	private int authenticate;

	private int APILevel;

	private int friendship;
	
	private int lat;
	
	private int lng;

	private long ts;
	
	private int checkFlag = 0; //0:未选中(默认）1:选中(只在全选时用到）
	

	/**
	 * Leaves nick and avatar null, whereas the JSON constructor sets them to "" when they are
	 * missing.
	 */
	public WJUserBaseInfo() {
	}

	/**
	 * Each missing or mistyped key gives 0, or "" for nick and avatar. For example, {"userID": 5}
	 * produces userID 5, nick "" and every other number 0. checkFlag is not read here and stays 0.
	 * A null obj throws NullPointerException.
	 */
	public WJUserBaseInfo(JSONObject obj) throws JSONException {
		userID = obj.optLong("userID", 0);
		num = obj.optLong("num", 0);
		nick = obj.optString("nick", "");
		gender = obj.optInt("gender", 0);
		age = obj.optInt("age", 0);
		avatar = obj.optString("avatar", "");
		status = obj.optInt("status", 0);
		lat = obj.optInt("lat", 0);
		lng = obj.optInt("lng", 0);
		
		APILevel = obj.optInt("APILevel", 0);
		friendship = obj.optInt("friendship", 0);

		ts = obj.optLong("ts", 0);
		authenticate = obj.optInt("authenticate", 0);
	}

	public long getUserID() {
		return userID;
	}

	public long getNum() {
		return num;
	}

	public String getNick() {
		return nick;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getStatus() {
		return status;
	}

	public int getAuthenticate() {
		return authenticate;
	}

	public int getAPILevel() {
		return APILevel;
	}

	public int getFriendship() {
		return friendship;
	}

	public long getTs() {
		return ts;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}
	
	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}

	/**
	 * Includes every field except checkFlag.
	 */
	@Override
	public String toString() {
		return "WJUserBaseInfo [userID=" + userID + ", num=" + num + ", nick="
				+ nick + ", gender=" + gender + ", age=" + age + ", avatar="
				+ avatar + ", status=" + status + ", authenticate="
				+ authenticate + ", APILevel=" + APILevel + ", friendship="
				+ friendship + ", ts=" + ts + ", lat=" + lat + ", lng=" + lng
				+ "]";

	}

}
