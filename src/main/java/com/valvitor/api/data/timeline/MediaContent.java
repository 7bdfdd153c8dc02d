/*
 * Pairs an author with one parsed dynamic, taking both halves from the same object with "user" and
 * "content" keys.
 */
package com.valvitor.api.data.timeline;

import com.valvitor.api.data.WJUserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dynamic with its author: {"user": {...}, "content": {...}}.
 */
public class MediaContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private WJUserInfo user;
	private MicroDynamicContentInfo contentInfo;

	public MediaContent(JSONObject json) throws JSONException {
		// The user is always built, even when "user" is missing, in which case WJUserInfo receives
		// null.
		user = new WJUserInfo(json.optJSONObject("user"));
		if (!json.isNull("content"))
			contentInfo = new MicroDynamicContentInfo(json.optJSONObject("content"));
	}

	public long getDynamicID() {
		// Falls back to 0 when no content was parsed, so 0 stands for "no dynamic" here.
		return contentInfo == null ? 0 : contentInfo.getDynamicID();
	}

	public WJUserInfo getUser() {
		return user;
	}

	public void setUser(WJUserInfo user) {
		this.user = user;
	}

	public MicroDynamicContentInfo getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(MicroDynamicContentInfo contentInfo) {
		this.contentInfo = contentInfo;
	}
}
