/*
 * Wraps one time-line row and decides how it is exposed, storing the choice as contentType and the
 * matching object as content.
 */
package com.valvitor.api.data.timeline;

import com.valvitor.api.data.WJUserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a time line: {"user": {...}, "content": {...}}, the content being a
 * MicroDynamicContentInfo. The older pagers read it by contentType: 1 a dynamic (MediaContent),
 * 2 an activity (ActivityContent).
 */
public class TimeLineContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private WJUserInfo user;
	private MicroDynamicContentInfo contentInfo;
	private int contentType;
	private Object content;

	public TimeLineContent(JSONObject json) throws JSONException {
		user = new WJUserInfo(json.optJSONObject("user"));
		if (!json.isNull("content"))
			contentInfo = new MicroDynamicContentInfo(json.optJSONObject("content"));
		// Type 2 with an actInfo object yields contentType 2 with that ActivityContent; type 2
		// without actInfo, any other type, or missing content all fall to contentType 1.
		if (contentInfo != null && contentInfo.getType() == 2 && contentInfo.getActInfo() != null) {
			contentType = 2;
			content = contentInfo.getActInfo();
		} else {
			contentType = 1;
			// The MediaContent re-parses the same JSON, so it holds its own WJUserInfo and
			// MicroDynamicContentInfo, separate from this object's user and contentInfo.
			content = new MediaContent(json);
		}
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

	public int getContentType() {
		return contentType;
	}

	public Object getContent() {
		return content;
	}
}
