package com.valvitor.api.data.available;

import com.valvitor.api.data.likeba.WJLikeBaInfo;

import org.json.JSONObject;

/**
 * 空闲信息
 */
public class TrystInvitationInfo {
	/**
	 * The string fields start as "", so their getters return "" even if parsing stops early. desc
	 * has no initialiser and stays null in that case.
	 */
	private String nick = ""; // 用户昵称
	private int authenticate = 0; // 是否认证
	private String avatar = ""; // 用户头像地址
	private long userID; // 用户ID
	private String content = ""; // 邀约主题
	private String address = ""; // 空闲地址
	private String addressUrl = ""; // 地址链接
	private String desc; 		// 时间描述（天/时）

	private int freeActivityID;	//空闲活动ID
	private int freeID;			//约会ID
	private int interestID;		// 空闲喇吧
	private int status; 	 	// 信息状态 ：1 有效，-1无效
	private int expenseMode; 	// 消费模式：1 免费，2 AA，3 付费
	private int type; 			// 免费，AA制，付费 ：1，2，3

	private long createTime; 	// 发布时间

	/**
	 * likeBaInfo stays null when there is no InterestInfo.
	 */
	private WJLikeBaInfo likeBaInfo; // 喇吧信息

	/**
	 * Fields are read from the nested "content" object, not from jsonObj itself.
	 */
	public TrystInvitationInfo(JSONObject jsonObj) {
		// Any exception here is caught and dropped, and the constructor never throws. Fields
		// assigned before the failure keep their parsed values, and the rest keep their initial
		// values.
		try {
			// optJSONObject returns null when content is missing or not an object. The next read
			// then throws, so every field keeps its initial value.
			JSONObject json = jsonObj.optJSONObject("content");

			freeActivityID = json.optInt("freeActivityID", 0);
			interestID = json.optInt("interestID", 0);
			freeID = json.optInt("freeID", 0);
			
			nick = json.optString("nick", "");
			authenticate = json.optInt("authenticate", 0);
			avatar = json.optString("avatar", "");
			userID = json.optLong("userID", 0);
			content = json.optString("content", "");
			address = json.optString("address", "");
			addressUrl = json.optString("addressUrl", "");
			status = json.optInt("status", 0);
			expenseMode = json.optInt("expenseMode", 0);
			desc = json.optString("desc", "");

			type = json.optInt("type", 0);
			createTime = json.optLong("createTime", 0);

			// The key is capitalised "InterestInfo".
			if (!json.isNull("InterestInfo")) {
				likeBaInfo = new WJLikeBaInfo(json.optJSONObject("InterestInfo"));
			}
		} catch (Exception e) {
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
	 * @return the nick
	 */
	public String getNick() {
		return nick;
	}

	/**
	 * @param nick
	 *            the nick to set
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * @return the authenticate
	 */
	public int getAuthenticate() {
		return authenticate;
	}

	/**
	 * @param authenticate
	 *            the authenticate to set
	 */
	public void setAuthenticate(int authenticate) {
		this.authenticate = authenticate;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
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
	 * @param userID
	 *            the userID to set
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
	 * @param content
	 *            the content to set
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
	 * @param address
	 *            the address to set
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
	 * @param addressUrl
	 *            the addressUrl to set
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
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the expenseMode
	 */
	public int getExpenseMode() {
		return expenseMode;
	}

	/**
	 * @param expenseMode
	 *            the expenseMode to set
	 */
	public void setExpenseMode(int expenseMode) {
		this.expenseMode = expenseMode;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the likeBaInfo
	 */
	public WJLikeBaInfo getLikeBaInfo() {
		return likeBaInfo;
	}

	/**
	 * @param likeBaInfo
	 *            the likeBaInfo to set
	 */
	public void setLikeBaInfo(WJLikeBaInfo likeBaInfo) {
		this.likeBaInfo = likeBaInfo;
	}

}
