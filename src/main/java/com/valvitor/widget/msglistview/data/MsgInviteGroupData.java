/*
 * Message list row for a group invitation card. It fixes the row type to
 * MsgDataType.MSG_INVITE_GROUP and carries the card's text, avatar and title, plus the group id,
 * the invitation id, the admin flag and mtype.
 */
package com.valvitor.widget.msglistview.data;

/**
 * A group invitation card; admin 1 means the card asks an admin to approve a member.
 */
public class MsgInviteGroupData extends MsgBaseData {

	private String text;
	private String avatar;
	private String title;
	private long gid;
	private int inviteID;
	private int admin;
	private int mtype;

	public MsgInviteGroupData() {
		// The type is fixed at construction, so a caller only needs to fill in the card fields.
		setType(MsgDataType.MSG_INVITE_GROUP);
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
