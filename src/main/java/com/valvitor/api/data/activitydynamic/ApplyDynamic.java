/*
 * Holds one sign-up event for an activity as parsed from JSON: its type, activity ID, text, gift
 * info, creation time and the full profile of the user attached. The constructor reads the flat
 * keys with opt methods, so a missing key gives 0 or an empty string. It hands the nested "user"
 * object to the WJUserInfo constructor.
 */
package com.valvitor.api.data.activitydynamic;

import com.valvitor.api.data.WJUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyDynamic {
	/**
	 * Codes for the event type; dynamicType holds the raw int from JSON and the constructor does
	 * not check it against them.
	 */
	public final static int Signup = 1;		//报名
	public final static int Signup_OK = 2;		//报名通过
	public final static int Signup_By_OK = 3;		//报名   禁止讨论
	private int dynamicType;
	private long activityID;
	private String content;
	private String giftInfo;/*礼物信息*/
	private WJUserInfo user;
	private long createTime;
	public ApplyDynamic(JSONObject obj) throws JSONException {
		dynamicType=obj.optInt("dynamicType");
		activityID=obj.optLong("activityID");
		content=obj.optString("content");
		giftInfo=obj.optString("giftInfo");
		createTime=obj.optLong("createTime");
		// user stays null when the "user" key is absent or holds JSON null.
		if(!obj.isNull("user")){
			user=new WJUserInfo(obj.optJSONObject("user"));
		}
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
	public int getDynamicType() {
		return dynamicType;
	}
	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}
	public String getGiftInfo() {
		return giftInfo;
	}
	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}
	
}
