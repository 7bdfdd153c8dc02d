/*
 * Holds one comment parsed from JSON, with read-only access to its text, id, time, author and
 * referenced user, and setters only for flag, voice and voiceTime. The first five are read only
 * when present and not JSON null, leaving null or 0 otherwise, while the last three use opt
 * readers.
 */
package com.valvitor.api.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WJCommetInfo implements Serializable{
	public final static int TEXT = 1;
	public final static int VOICE = 2;
	private static final long serialVersionUID = -3117784704418544873L;
	private String content;
	private long commentID;
	private long createTime;
	private WJUserBaseInfo user;
	private WJUserBaseInfo refUser;
	private int flag;
	private String voice;
	private int voiceTime;
	
	public WJCommetInfo(JSONObject jsonobject)throws JSONException{
		if (!jsonobject.isNull("content"))
			content = jsonobject.getString("content");
		if (!jsonobject.isNull("commentID"))
			commentID  = jsonobject.getLong("commentID");
		if (!jsonobject.isNull("createTime"))
			createTime  = jsonobject.getLong("createTime");
		if (!jsonobject.isNull("user"))
			user = new WJUserBaseInfo(jsonobject.getJSONObject("user"));
		if (!jsonobject.isNull("refUser"))
			refUser = new WJUserBaseInfo(jsonobject.getJSONObject("refUser"));
		// With no "flag" key this is 0, which equals neither TEXT nor VOICE. voice becomes ""
		// rather than null when absent, unlike content.
		flag = jsonobject.optInt("flag");
		voice = jsonobject.optString("voice");
		voiceTime = jsonobject.optInt("voiceTime");
	}
	
	public String getContent() {
		return content;
	}
	public long getCommentID() {
		return commentID;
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
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	
	public int getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}


}
