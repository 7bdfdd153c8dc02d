package com.valvitor.api.data.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both sides of one invitation, parsed from two optional sub-objects of the response.
 */
public class AvailableDetailsInfo {
	/** 邀约用户信息 */
	private WJUserBaseInfo inviteUser;
	
	// 邀约空闲基础
	
	private int type; 			// 1代表付费,2代表AA制,3代表免费
	private String time; 		// 时间
	private String address; 	// 地点
	private String addressUrl; 	// 地址链接
	private String postscript; 	// 邀约者附言
	private int phoneStatus; 	// 是否公开电话：0.未公开;1.已公开
	private String phone; 		// 电话号码
	private int inviteStatus; 	// 空闲状态：0.待对方确认;1.已接受;2.已拒绝;3.已过期
	private int activityType;
	private int interestID;		// 邀约分类
	private int freeID;
	
	// 被邀请空闲基础
	private String postscriptReply;	// 回复附言
	/**被邀约空闲者的信息 */
	private WJUserBaseInfo ownerUser;
	
	/** 接口json自定义构造用*/
	public AvailableDetailsInfo(JSONObject json) throws JSONException{
		// When inviterFreeActivityInfo is absent or JSON null, every inviter field keeps its Java
		// default: 0 for ints and null for strings, not "". The optString defaults only apply
		// inside this block.
		if(!json.isNull("inviterFreeActivityInfo")){
			JSONObject inviteJson = json.optJSONObject("inviterFreeActivityInfo");
			if(!inviteJson.isNull("freeInviteUser"))
				inviteUser = new WJUserBaseInfo(inviteJson.optJSONObject("freeInviteUser"));

			// These three ids come only from the inviter block, so they stay 0 when that block is
			// missing.
			activityType = inviteJson.optInt("activityType", 0);
			interestID = inviteJson.optInt("interestID", 0);
			freeID = inviteJson.optInt("freeID", 0);
			
			type = inviteJson.optInt("type", 0);
			time = inviteJson.optString("time", "");
			address = inviteJson.optString("address", "");
			addressUrl = inviteJson.optString("addressUrl", "");
			postscript = inviteJson.optString("postscript", "");
			phoneStatus = inviteJson.optInt("phoneStatus", 0);
			phone = inviteJson.optString("phone", "");
			inviteStatus = inviteJson.optInt("inviteStatus", 0);
		}
		
		// Without ownerFreeActivityInfo, ownerUser and postscriptReply stay null.
		if(!json.isNull("ownerFreeActivityInfo")){
			JSONObject ownerJson = json.optJSONObject("ownerFreeActivityInfo");
			if(!ownerJson.isNull("freeOwnerUser"))
				ownerUser = new WJUserBaseInfo(ownerJson.optJSONObject("freeOwnerUser"));
			postscriptReply = ownerJson.optString("postscriptReply", "");
		}
	}

	/**
	 * @return the inviteUser
	 */
	public WJUserBaseInfo getInviteUser() {
		return inviteUser;
	}

	/**
	 * @param inviteUser the inviteUser to set
	 */
	public void setInviteUser(WJUserBaseInfo inviteUser) {
		this.inviteUser = inviteUser;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the addressUrl
	 */
	public String getAddressUrl() {
		return addressUrl;
	}

	/**
	 * @param addressUrl the addressUrl to set
	 */
	public void setAddressUrl(String addressUrl) {
		this.addressUrl = addressUrl;
	}

	/**
	 * @return the postscript
	 */
	public String getPostscript() {
		return postscript;
	}

	/**
	 * @param postscript the postscript to set
	 */
	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	/**
	 * @return the phoneStatus
	 */
	public int getPhoneStatus() {
		return phoneStatus;
	}

	/**
	 * @param phoneStatus the phoneStatus to set
	 */
	public void setPhoneStatus(int phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the inviteStatus
	 */
	public int getInviteStatus() {
		return inviteStatus;
	}

	/**
	 * @param inviteStatus the inviteStatus to set
	 */
	public void setInviteStatus(int inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	/**
	 * @return the ownerUser
	 */
	public WJUserBaseInfo getOwnerUser() {
		return ownerUser;
	}

	/**
	 * @param ownerUser the ownerUser to set
	 */
	public void setOwnerUser(WJUserBaseInfo ownerUser) {
		this.ownerUser = ownerUser;
	}

	/**
	 * @return the postscriptReply
	 */
	public String getPostscriptReply() {
		return postscriptReply;
	}

	/**
	 * @param postscriptReply the postscriptReply to set
	 */
	public void setPostscriptReply(String postscriptReply) {
		this.postscriptReply = postscriptReply;
	}
	
	/** 获得另一个用户的userID*/
	public long getUserID(){
		// Returns the party who is not the current session user. The inviter is checked first,
		// then the owner, and each needs a positive id. Example: if the session user is 5, the
		// inviter is 5 and the owner is 9, the result is 9. If neither side qualifies, the result
		// is 0.
		if(inviteUser!=null && inviteUser.getUserID() > 0 && inviteUser.getUserID() != WJSession.sharedWJSession().getUserid()){
			return inviteUser.getUserID();
		} 
		else if(ownerUser!=null && ownerUser.getUserID() > 0 && ownerUser.getUserID() != WJSession.sharedWJSession().getUserid()){
			return ownerUser.getUserID();
		}
		return 0;
	}
	
	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public int getInterestID() {
		return interestID;
	}

	public void setInterestID(int interestID) {
		this.interestID = interestID;
	}
	
	public int getFreeID() {
		return freeID;
	}

	public void setFreeID(int freeID) {
		this.freeID = freeID;
	}

}
