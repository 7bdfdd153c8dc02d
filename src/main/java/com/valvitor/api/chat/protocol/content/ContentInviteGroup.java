/*
 * Group invitation content carrying text, avatar, title, group id, invite ID and an admin value,
 * each read and written under a key of the same name. Missing strings default to empty and missing
 * numbers to 0.
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentInviteGroup extends ContentBase {
	
	private String text;
	private String avatar;
	private String title;
	
	private long gid;
	private int inviteID;
	private int admin;
	/**
	 * Hides the base class's mtype: the overridden getMtype and setMtype, including the
	 * constructor's call, use this field, so the base field stays 0 unless the base fromJson fills
	 * it.
	 */
	private int mtype;
	
	public ContentInviteGroup() {
		setMtype(TYPE_INVITE_GROUP);
	}

	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		text = jsonObject.optString("text", "");
		avatar = jsonObject.optString("avatar", "");
		title = jsonObject.optString("title", "");
		gid = jsonObject.optLong("gid", 0);
		inviteID = jsonObject.optInt("inviteID", 0);
		admin = jsonObject.optInt("admin", 0);
		mtype = jsonObject.optInt("mtype", 0);
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		jsonObject.put("text", text);
		jsonObject.put("avatar", avatar);
		jsonObject.put("title", title);
		jsonObject.put("gid", gid);
		jsonObject.put("inviteID", inviteID);
		jsonObject.put("admin", admin);
		// Runs after the base toJson has put its own mtype, so this value is the one left under
		// "mtype".
		jsonObject.put("mtype", mtype);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getInviteID() {
		return inviteID;
	}

	public void setInviteID(int inviteID) {
		this.inviteID = inviteID;
	}

	public int getAdmin() {
		return admin;
	}

	public void setAdmin(int admin) {
		this.admin = admin;
	}

	public int getMtype() {
		return mtype;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	
}
