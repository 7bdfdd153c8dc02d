/*
 * Holds the fields of one group as read from a JSON object, such as the owner, title, member
 * counts and the caller's role and member state. The constructor copies each key once with
 * org.json's opt accessors, so a missing key leaves a fixed default instead of raising an error.
 * After that, the getters and setters only read and overwrite the fields, and toString prints most
 * of them for logging.
 */
package com.valvitor.api.data.group;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinInfo {
	private long ownerUID;
	private String title;
	private int memberState;
	private int statusCheck;
	private int state;
	private int role;
	private int type;
	private String avatar;
	private int memberCount;
	private String info;
	private long gid;
	private int maxMemberCount;
	
	private int gender;

	/**
	 * Each value comes from one JSON key, with strings defaulting to an empty string and numbers
	 * to 0, so no field is null right after construction; a caller can still store null through
	 * the string setters.
	 */
	public GroupJoinInfo(JSONObject json) throws JSONException {
		this.ownerUID = json.optLong("ownerUID", 0);
		this.title = json.optString("title", "");
		this.memberState = json.optInt("memberState", 0);
		this.statusCheck = json.optInt("statusCheck", 0);
		this.state = json.optInt("state", 0);
		this.role = json.optInt("role", 0);
		this.type = json.optInt("type", 0);
		this.avatar = json.optString("avatar", "");
		this.memberCount = json.optInt("memberCount", 0);
		this.info = json.optString("info", "");
		// The id is read from the upper-case key GID, while the field, getter and setter use the
		// lower-case name gid.
		this.gid = json.optLong("GID", 0);
		this.maxMemberCount = json.optInt("maxMemberCount", 0);
		// Gender defaults to 1 when the key is absent, unlike every other integer field here,
		// which defaults to 0.
		this.gender = json.optInt("gender", 1);
	}

	public long getOwnerUID() {
		return ownerUID;
	}

	public void setOwnerUID(long ownerUID) {
		this.ownerUID = ownerUID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatusCheck() {
		return statusCheck;
	}

	public void setStatusCheck(int statusCheck) {
		this.statusCheck = statusCheck;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getMemberState() {
		return memberState;
	}

	public void setMemberState(int memberState) {
		this.memberState = memberState;
	}

	public int getMaxMemberCount() {
		return maxMemberCount;
	}

	public void setMaxMemberCount(int maxMemberCount) {
		this.maxMemberCount = maxMemberCount;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		return "GroupJoinInfo [ownerUID=" + ownerUID + ", title=" + title
				+ ", memberState=" + memberState + ", statusCheck="
				+ statusCheck + ", state=" + state + ", role=" + role
				+ ", type=" + type + ", avatar=" + avatar + ", memberCount="
				+ memberCount + ", info=" + info + ", gid=" + gid
				+ ", maxMemberCount=" + maxMemberCount + "]";
	}

}
