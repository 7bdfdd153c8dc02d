/*
 * Holds one comment on an activity parsed from JSON; the comment may be text or voice and may
 * quote an earlier comment that is also text or voice. The constructor reads each field straight
 * from flat keys. It builds the commenter as a WJUserBaseInfo only when "user" is present and
 * non-null. Fields with the ref prefix describe the quoted comment and follow the same flag rule
 * as the main ones.
 */
package com.valvitor.api.data.activitydynamic;

import com.valvitor.api.data.WJUserBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDynamic {
	/**
	 * Not read by the constructor, so it stays 0 unless setCommentID is called.
	 */
	private long commentID;//评论ID
	private long activityID;//活动ID
	private String content;//评论内容
	private long createTime;//评论时间
	private WJUserBaseInfo user;//评论人
  	/**
  	 * Read with optInt and no fallback, so a missing "flag" gives 0 and the comment counts as text
  	 * under the rule in the field comment.
  	 */
  	private int flag; //0:标识文字text ， 1:标识语音
	private String voice; //评论语音地址
	private long voiceTime;//语音时长
	private String refContent;//回复的评论内容
	private int refFlag;//0：文字  1：语音
	private String refvoice; //回复的评论语音
	private long refvoiceTime;//回复的评论语音时长

	/**
	 * Example: {"flag":1,"voice":"v","voiceTime":5} gives flag 1, voice "v" and voiceTime 5, while
	 * refFlag is 0 and refContent and refvoice are empty strings because those keys are absent.
	 */
	public CommentDynamic(JSONObject obj) throws JSONException {
		activityID=obj.optLong("activityID");
		content=obj.optString("content");
		createTime=obj.optLong("createTime");
		flag=obj.optInt("flag");
		voice=obj.optString("voice");
		voiceTime=obj.optLong("voiceTime");
		refContent=obj.optString("refContent");
		refFlag=obj.optInt("refFlag");
		refvoice=obj.optString("refvoice");
		refvoiceTime=obj.optLong("refvoiceTime");
		if(!obj.isNull("user")){
			user=new WJUserBaseInfo(obj.optJSONObject("user"));
		}
	}
	public long getActivityID() {
		return activityID;
	}
	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}
	public long getCommentID() {
		return commentID;
	}
	public void setCommentID(long commentID) {
		this.commentID = commentID;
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
	public long getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(long voiceTime) {
		this.voiceTime = voiceTime;
	}
	public String getRefContent() {
		return refContent;
	}
	public void setRefContent(String refContent) {
		this.refContent = refContent;
	}
	public int getRefFlag() {
		return refFlag;
	}
	public void setRefFlag(int refFlag) {
		this.refFlag = refFlag;
	}
	public String getRefvoice() {
		return refvoice;
	}
	public void setRefvoice(String refvoice) {
		this.refvoice = refvoice;
	}
	public long getRefvoiceTime() {
		return refvoiceTime;
	}
	public void setRefvoiceTime(long refvoiceTime) {
		this.refvoiceTime = refvoiceTime;
	}
	public WJUserBaseInfo getUser() {
		return user;
	}
	public void setUser(WJUserBaseInfo user) {
		this.user = user;
	}
}
