package com.valvitor.api.data.available;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户空闲响应信息
 */
public class BasicAvailableInfo {
	/** 是否是更多 ，仅做展示用*/
	private boolean more = false;
	
	private int type; 			// 1代表付费,2代表AA制,3代表免费
	private int interestID; 	// 空闲喇吧
	/**
	 * freeActivityID and freeID are read from separate keys, even though both field comments say
	 * 空闲id.
	 */
	private int freeActivityID; // 空闲id
	private int freeID; 		// 空闲id
	
	private String avatar; 		// 用户头像地址
	private long userID; 		// 用户ID
	private String content; 	// 邀约主题
	private String address; 	// 空闲地址
	private String addressUrl; 	// 地址链接
	/**
	 * A missing status key gives 0, which is neither 1 nor -1.
	 */
	private int status; 		// 信息状态 ：1 有效，-1无效
	
	/**
	 * A null json leaves every field at its Java default: 0 for numbers and null for strings. A
	 * present json with missing keys gives 0 and "" instead.
	 */
	public BasicAvailableInfo(JSONObject json) throws JSONException {
		if (json != null) {
			type = json.optInt("type", 0);
			interestID = json.optInt("interestID", 0);
			freeActivityID = json.optInt("freeActivityID", 0);
			freeID = json.optInt("freeID", 0);
			avatar = json.optString("avatar", "");
			userID = json.optLong("userID", 0);
			content = json.optString("content", "");
			address = json.optString("address", "");
			addressUrl = json.optString("addressUrl", "");
			status = json.optInt("status", 0);
		}
	}

	/**
	 * @return the freeActivityID
	 */
	public int getFreeActivityID() {
		return freeActivityID;
	}

	/**
	 * @param freeActivityID the freeActivityID to set
	 */
	public void setFreeActivityID(int freeActivityID) {
		this.freeActivityID = freeActivityID;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @return the userID
	 */
	public long getUserID() {
		return userID;
	}

	/**
	 * @param userID the userID to set
	 */
	public void setUserID(long userID) {
		this.userID = userID;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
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
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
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
	 * @return the interestID
	 */
	public int getInterestID() {
		return interestID;
	}

	/**
	 * @param interestID the interestID to set
	 */
	public void setInterestID(int interestID) {
		this.interestID = interestID;
	}

	/**
	 * @return the freeID
	 */
	public int getFreeID() {
		return freeID;
	}

	/**
	 * @param freeID the freeID to set
	 */
	public void setFreeID(int freeID) {
		this.freeID = freeID;
	}

	/**
	 * @return the more
	 */
	public boolean isMore() {
		// more is never read from JSON. It is false unless setMore() is called.
		return more;
	}

	/**
	 * @param more the more to set
	 */
	public void setMore(boolean more) {
		this.more = more;
	}

}
