/*
 * Holds the summary of one group parsed from a JSON object. It is read-only apart from state and
 * memberState, which have setters so callers can update them after parsing.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class WJGroupBaseInfo {

	private long GID;
	private long ownerUID;
	private String avatar;
	private int memberCount;
	private int role;
	private String title;
	private int type;
	private int state;
	private int memberState;
	private long ts;




	/**
	 * Leaves every field at 0 or null; afterwards only state and memberState can be changed.
	 */
	public WJGroupBaseInfo() {
	}

	/**
	 * A key is read only when isNull is false, and isNull is true for both a missing key and an
	 * explicit JSON null. In those cases the field keeps 0 or null. A key that is present with the
	 * wrong type makes getInt, getLong or getString throw JSONException, and a null obj throws
	 * before any field is set.
	 */
	public WJGroupBaseInfo(JSONObject obj) throws JSONException {
		if (!obj.isNull("GID")) {
			GID = obj.getLong("GID");
		}
		if (!obj.isNull("ownerUID")) {
			ownerUID = obj.getLong("ownerUID");
		}
		if (!obj.isNull("avatar")) {
			avatar = obj.getString("avatar");
		}
		if (!obj.isNull("memberCount")) {
			memberCount = obj.getInt("memberCount");
		}
		if (!obj.isNull("role")) {
			role = obj.getInt("role");
		}
		if (!obj.isNull("title")) {
			title = obj.getString("title");
		}
		if (!obj.isNull("type")) {
			type = obj.getInt("type");
		}

		if(!obj.isNull("state")){
			state = obj.getInt("state");
		}
		if(!obj.isNull("memberState")){
			memberState = obj.getInt("memberState");
		}
		if(!obj.isNull("ts")){
			ts = obj.getLong("ts");
		}

	}


	public long getGID() {
		return GID;
	}

	public long getOwnerUID() {
		return ownerUID;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getRole() {
		return role;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getMemberState() {
		return memberState;
	}

	public long getTs() {
		return ts;
	}

	public void setState(int state){
		this.state = state;
	}

	public void setMemberState(int memberState){
		this.memberState = memberState;
	}

	/**
	 * Lists all ten fields in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "WJGroupBaseInfo [GID=" + GID + ", ownerUID=" + ownerUID + ", avatar=" + avatar + ", memberCount=" + memberCount + ", role=" + role
				+ ", title=" + title+", type="+type+", state="+state+", memberState="+memberState+", ts="+ts+"]";

	}

}
