/*
 * Read-only view of one comment: its ID, text, creation time, user and an optional referenced
 * user, all read in the constructor.
 */
package com.valvitor.api.data.timeline;

import com.valvitor.api.data.WJUserBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCommentInfo {
	private long commentID;
	private String text;
	private long createTime;
	private WJUserBaseInfo user;
	private WJUserBaseInfo refUser;
	
	public MediaCommentInfo(JSONObject obj) throws JSONException {
		// With no explicit defaults, org.json's optLong returns 0 and optString returns "" for
		// missing keys.
		commentID = obj.optLong("commentID");
		text = obj.optString("text");
		createTime = obj.optLong("createTime");
		user = new WJUserBaseInfo(obj.optJSONObject("user"));
		
		JSONObject refUserObj = obj.optJSONObject("refUser");
		// refUser is built only when a "refUser" object is present; otherwise getRefUser() returns
		// null.
		if(refUserObj != null){
			refUser = new WJUserBaseInfo(refUserObj);
		}
	}
	
	public long getCommentID() {
		return commentID;
	}
	
	public String getText() {
		return text;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public WJUserBaseInfo getUser() {
		return user;
	}
	
	public WJUserBaseInfo getRefUser() {
		return refUser;
	}

}
