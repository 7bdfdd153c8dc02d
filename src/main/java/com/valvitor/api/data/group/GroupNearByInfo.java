/*
 * Parses a nearby group entry from JSON: gid, title and avatar, member counts, role, distance,
 * gender and synopsis, plus a changeFlag that the JSON never sets. Only distance has a non-zero
 * fallback, so every other missing numeric key reads as 0.
 */
package com.valvitor.api.data.group;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNearByInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long gid;
	private String title;
	private String avatar;
	private int memberCount;
	private int maxMembers;
	private int role;
	private int distance;
	private int gender;
	private String synopsis;
	/**
	 * Not read in the constructor. It starts false and changes only through setChangeFlag.
	 */
	private boolean changeFlag;

	public GroupNearByInfo(JSONObject json) throws JSONException {
		gid = json.optLong("gid");
		title = json.optString("title", "");
		avatar = json.optString("avatar", "");
		// memberCount and maxMembers are parsed independently, and nothing checks that memberCount
		// stays at or below maxMembers. For example, 12 and 10 are both kept as given.
		memberCount = json.optInt("memberCount");
		maxMembers = json.optInt("maxMembers");
		role = json.optInt("role");
		// -1 when the server gives no distance; the list then shows none.
		distance = json.optInt("distance", -1);
		gender = json.optInt("gender");
		synopsis = json.optString("synopsis", "");
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getMaxMembers() {
		return maxMembers;
	}

	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getDistance() {
		return distance;
	}

	/**
	 * setDistance accepts any int, including -1 to mark the distance as unknown again.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public boolean isChangeFlag() {
		return changeFlag;
	}

	public void setChangeFlag(boolean changeFlag) {
		this.changeFlag = changeFlag;
	}
}
