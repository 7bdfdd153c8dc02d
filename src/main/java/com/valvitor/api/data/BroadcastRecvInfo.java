/*
 * Parses one received broadcast from JSON: text and image default to empty strings and createTime
 * to 0 when absent, and the user object is handed to WJUserInfo.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastRecvInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing an instance serializes user too, so WJUserInfo must be Serializable as well.
	 */
	private WJUserInfo user;
	private String text;
	private String image;
	private long createTime;

	public BroadcastRecvInfo(JSONObject json) throws JSONException {
		text = json.optString("text", "");
		image = json.optString("image", "");
		createTime = json.optLong("createTime");
		// The user object is read whether or not the key is present.
		user = new WJUserInfo(json.optJSONObject("user"));
	}

	public WJUserInfo getUser() {
		return user;
	}

	public void setUser(WJUserInfo user) {
		this.user = user;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
