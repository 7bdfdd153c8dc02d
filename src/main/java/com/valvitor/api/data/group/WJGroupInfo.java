/*
 * Holds a group's gid, title and avatar, either parsed from JSON or filled in through the setters.
 */
package com.valvitor.api.data.group;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class WJGroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long gid;
	private String title;
	private String avatar;

	/**
	 * Leaves gid at 0 and title and avatar null, unlike the JSON constructor, which uses empty
	 * strings.
	 */
	public WJGroupInfo() {
	}

	public WJGroupInfo(JSONObject json) throws JSONException {
		gid = json.optLong("gid");
		title = json.optString("title", "");
		avatar = json.optString("avatar", "");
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
}
