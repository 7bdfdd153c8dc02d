/*
 * Parses a paired user's profile from one JSON object: identity and profile fields, plus a list of
 * photos, each built as a PhotoItemInfo from its own JSON object.
 */
package com.valvitor.api.data.sixspace;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PairUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userID;
	private String nick;
	private int age;
	private int gender;
	private String avatar;
	private String signature;
	private int authenticate;
	private String lastLoginTime;
	private ArrayList<PhotoItemInfo> photos;

	/**
	 * Scalar fields use opt lookups, so missing keys give 0 or ""; lastLoginTime is kept as the
	 * server's string and is not parsed into a time.
	 */
	public PairUserInfo(JSONObject json) throws JSONException {
		userID = json.optLong("userID");
		nick = json.optString("nick", "");
		age = json.optInt("age");
		gender = json.optInt("gender");
		avatar = json.optString("avatar", "");
		signature = json.optString("signature", "");
		authenticate = json.optInt("authenticate");
		lastLoginTime = json.optString("lastLoginTime", "");
		// photos is always created, so it is never null after construction and stays empty when
		// "photos" is absent or not an array.
		photos = new ArrayList<PhotoItemInfo>();
		JSONArray array = json.optJSONArray("photos");
		if (array != null) {
			// getJSONObject throws JSONException when an entry is not an object, which aborts the
			// whole constructor rather than skipping that photo.
			for (int i = 0; i < array.length(); i++)
				photos.add(new PhotoItemInfo(array.getJSONObject(i)));
		}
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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(int authenticate) {
		this.authenticate = authenticate;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public ArrayList<PhotoItemInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<PhotoItemInfo> photos) {
		this.photos = photos;
	}
}
