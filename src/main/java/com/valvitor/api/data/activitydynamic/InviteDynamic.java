/*
 * Builds an invite entry from JSON: the nested "user" object goes to a WJUserInfo, alongside an
 * activity ID, content text and a creation time. All four values can be read and replaced through
 * the accessors.
 */
package com.valvitor.api.data.activitydynamic;

import com.valvitor.api.data.WJUserInfo;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteDynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	private WJUserInfo user;
	private long activityID;
	private String content;
	private long createTime;

	public InviteDynamic(JSONObject json) throws JSONException {
		// optJSONObject returns null when "user" is missing or is not an object, and that null is
		// passed straight to the WJUserInfo constructor.
		user = new WJUserInfo(json.optJSONObject("user"));
		activityID = json.optLong("activityID");
		content = json.optString("content", "");
		// createTime is kept as the raw long from the JSON, 0 when the key is absent.
		createTime = json.optLong("createTime");
	}

	public WJUserInfo getUser() {
		return user;
	}

	public void setUser(WJUserInfo user) {
		this.user = user;
	}

	public long getActivityID() {
		return activityID;
	}

	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
