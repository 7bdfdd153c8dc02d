/*
 * Holds one check-in event for an activity as parsed from JSON: activity ID, text, creation time,
 * gift info and the full WJUserInfo of the user attached.
 */
package com.valvitor.api.data.activitydynamic;

import com.valvitor.api.data.WJUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinDynamic {
	private long activityID;
	private String content;
	private WJUserInfo user;
	private long createTime;
	private String giftInfo;
	/**
	 * Missing flat keys give 0 or an empty string; user stays null unless "user" holds a non-null
	 * value, in which case WJUserInfo parses it.
	 */
	public CheckinDynamic(JSONObject obj) throws JSONException {
		activityID=obj.optLong("activityID");
		content=obj.optString("content");
		createTime=obj.optLong("createTime");
		if(!obj.isNull("user")){
			user=new WJUserInfo(obj.optJSONObject("user"));
		}
		giftInfo=obj.optString("giftInfo");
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
	public WJUserInfo getUser() {
		return user;
	}
	public void setUser(WJUserInfo user) {
		this.user = user;
	}
	public String getGiftInfo() {
		return giftInfo;
	}
	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}
	
	
}
