/*
 * Carries one activity's data as plain fields, filled once by the constructor from a JSON object
 * and then read or changed through getters and setters. The constructor reads flat keys with opt
 * readers, so absent keys give 0 or an empty string. Nested objects and arrays become child
 * objects, lists, or flattened gift, order and movie fields. Repost entries from the top-level
 * "transfers" array and from the nested "transferInfo" object are appended to one shared list, and
 * transferInfo's counters overwrite the top-level ones. getTransfersInfoStr turns that list into
 * one chained string, and three URL getters swap a null field for an empty string.
 */
package com.valvitor.api.data;

import com.valvitor.api.data.activity.ActGroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WJActivityInfo implements Serializable{

	/**
	 * Java serialization compares this value when reading an instance back, so changing it makes
	 * instances serialized before the change fail to load.
	 */
	private static final long serialVersionUID = -1165281988242301676L;
	
	private long activityID;//活动ID
	private int activityStatus;//活动状态 0正常 1失效 2强制下线
	private int applyCount;//申请人数
	private long beginTime;//开始时间
	private int confirmCount;//确定参与人数
	private int distance;//距离
	private String image;//活动图片
	private String title;//活动标题
	private String address;//活动地址
	private WJUserInfo userInfo;//活动发起者信息
	private int activityMode;//活动模式  0 活动构 1娱乐房
	private String description;//活动简介
	/**
	 * Read with optInt, so a fractional JSON number is cut to its integer part, e.g. 31.9 becomes
	 * 31; lng below is read the same way.
	 */
	private int lat;//纬度
	private int lng;//经度
	private int expenseMode;//费用模式 1 活动构费用 2 AA 3 收费    从0开始
	private int subjectMode;//主题模式 从0开始
	/**
	 * Read with optDouble, so unlike beginTime a fractional value keeps its fraction; an absent
	 * key gives 0.0.
	 */
	private double createTime;//创建时间
	private int giftMode;//礼物模式   0 打开 1关闭
	private String giftName;//礼物名称
	private int giftAmount;//礼物数量
	private String giftIcon;//礼物logo
	private int giftPrice;//礼物价格
	private int giftCharm;//获得的魅力值数量
	private int giftExperience;//获得的经验值数量
	private int giftType;//礼物类型 0实物 1虚拟
	private int maxLimitCount;//人数上线
	private ArrayList<WJUserInfo> applyUsers;//申请人信息
	private int activityJoinRole;//活动参与角色 1发起者 2管理员 3关注者 4普通成员 5未加入 6非本人发起活动 7黑名单
	private int activityJoinStatus;//活动参与状态 0申请中 1已同意 2已拒绝
	private int activityPhase;//0待开始 1进行中 2已结束
	private ArrayList<WJUserInfo> signInUsers;//签到的人
	private String shareUrl;//分享的URL
	private int commentCount;//评论数
	private int statusCheck; //活动审核状态 1 等待审核 2审核成功 3 审核失败
	private int type;//活动类型 0 本地活动 1 第三方活动
	private String addressUrl;//第三方活动地址URL
	private String orderTitle;//订单标题
	private String orderUrl;//订单跳转URL
	private String businessName;//商家名称
	private String businessUrl;//商家跳转URL
	private String movieTitle;//电影标题
	private String movieUrl;//电影跳转URL
	private int genderMode;//性别要求 ： 0–不限、1–男、2–女
	/**
	 * Read from "readCount" with default 0; toString does not include it.
	 */
	private int readCount;
	/**
	 * Read with optString and an "" default, so it is empty rather than null when the key is
	 * absent; the setter can still store null.
	 */
	private String activityUnitInfoUrl;

	private ActGroupInfo actGroupInfo;//活动群信息
	private int activityUnitInfoType;//是否有活动构列表信息 0 无 1 有
	private int transferCount;//活动动包中的转发数
	private int isTransfer;//动包是否被转发（0：不是，1：是）
	private long dynamicID;//动包ID
	private long ransferDynamicID;//转发的动包ID
	/**
	 * Created here rather than in the constructor, so the constructor's append loops and
	 * getTransfersInfoStr can use it without a null check; it is null only if setTransfersInfoList
	 * is given null.
	 */
	private ArrayList<TransfersInfo> transfersInfoList = new ArrayList<TransfersInfo> ();

	public long getRansferDynamicID() {
		return ransferDynamicID;
	}

	public void setRansferDynamicID(long ransferDynamicID) {
		this.ransferDynamicID = ransferDynamicID;
	}

	public int getTransferCount() {
		return transferCount;
	}
	public void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	public int getIsTransfer() {
		return isTransfer;
	}
	public void setIsTransfer(int isTransfer) {
		this.isTransfer = isTransfer;
	}

	/**
	 * Returns the field itself, not a copy, so a caller adding or removing entries changes what
	 * getTransfersInfoStr produces.
	 */
	public ArrayList<TransfersInfo> getTransfersInfoList() {
		return transfersInfoList;
	}
	public void setTransfersInfoList(ArrayList<TransfersInfo> transfersInfoList) {
		this.transfersInfoList = transfersInfoList;
	}

	/**
	 * Builds a reply-chain string: the first entry contributes only its text, and each later entry
	 * adds "//", its nick, a full-width colon and its text. For entries (nick A, text "nice") and
	 * (nick B, text "agreed") the result is "nice//B：agreed"; an empty list gives "".
	 */
	public String getTransfersInfoStr(){

		String str = "";
		int size = transfersInfoList.size();
		if(size>0) str += transfersInfoList.get(0).getText();
		for(int i=1;i<size;i++){
			str += "//" + transfersInfoList.get(i).getNick() + "："+ transfersInfoList.get(i).getText();

		}
		return str;
	}
	public long getDynamicID() {
		return dynamicID;
	}
	public void setDynamicID(long dynamicID) {
		this.dynamicID = dynamicID;
	}
	public long getActivityID() {
		return activityID;
	}
	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}
	public int getActivityStatus() {
		return activityStatus;
	}
	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}
	public int getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public int getConfirmCount() {
		return confirmCount;
	}
	public void setConfirmCount(int confirmCount) {
		this.confirmCount = confirmCount;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public WJUserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(WJUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public int getActivityMode() {
		return activityMode;
	}
	public void setActivityMode(int activityMode) {
		this.activityMode = activityMode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getLat() {
		return lat;
	}
	public void setLat(int lat) {
		this.lat = lat;
	}
	public int getLng() {
		return lng;
	}
	public void setLng(int lng) {
		this.lng = lng;
	}
	public int getExpenseMode() {
		return expenseMode;
	}
	public void setExpenseMode(int expenseMode) {
		this.expenseMode = expenseMode;
	}
	public int getSubjectMode() {
		return subjectMode;
	}
	public void setSubjectMode(int subjectMode) {
		this.subjectMode = subjectMode;
	}
	
	public double getCreateTime() {
		return createTime;
	}
	public void setCreateTime(double createTime) {
		this.createTime = createTime;
	}
	public int getGiftMode() {
		return giftMode;
	}
	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}
	public int getMaxLimitCount() {
		return maxLimitCount;
	}
	public void setMaxLimitCount(int maxLimitCount) {
		this.maxLimitCount = maxLimitCount;
	}
	public ArrayList<WJUserInfo> getApplyUsers() {
		return applyUsers;
	}
	public void setApplyUsers(ArrayList<WJUserInfo> applyUsers) {
		this.applyUsers = applyUsers;
	}
	public int getActivityPhase() {
		return activityPhase;
	}
	
	public void setActivityPhase(int activityPhase) {
		this.activityPhase = activityPhase;
	}
	public int getActivityJoinRole() {
		return activityJoinRole;
	}
	public void setActivityJoinRole(int activityJoinRole) {
		this.activityJoinRole = activityJoinRole;
	}
	public int getActivityJoinStatus() {
		return activityJoinStatus;
	}
	public void setActivityJoinStatus(int activityJoinStatus) {
		this.activityJoinStatus = activityJoinStatus;
	}
	public ArrayList<WJUserInfo> getSignInUsers() {
		return signInUsers;
	}
	public void setSignInUsers(ArrayList<WJUserInfo> signInUsers) {
		this.signInUsers = signInUsers;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public int getGiftAmount() {
		return giftAmount;
	}
	public void setGiftAmount(int giftAmount) {
		this.giftAmount = giftAmount;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	
	public int getGiftPrice() {
		return giftPrice;
	}
	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}
	public int getGiftCharm() {
		return giftCharm;
	}
	public void setGiftCharm(int giftCharm) {
		this.giftCharm = giftCharm;
	}
	public int getGiftExperience() {
		return giftExperience;
	}
	public void setGiftExperience(int giftExperience) {
		this.giftExperience = giftExperience;
	}
	public int getGiftType() {
		return giftType;
	}
	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	public int getStatusCheck() {
		return statusCheck;
	}
	public void setStatusCheck(int statusCheck) {
		this.statusCheck = statusCheck;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getOrderTitle() {
		return orderTitle;
	}
	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
	/**
	 * Replaces null with "" on read and stores it, so after the first call the field stays
	 * non-null until the setter puts null back; it is null when the JSON had no "order" object.
	 */
	public String getOrderUrl()
	{
		if(orderUrl==null)
			orderUrl = "";
		return orderUrl;
	}
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}
	public String getMovieTitle() {
		return movieTitle;
	}
	public void setMovieTitle(String movieTitle) {
		this.movieTitle = movieTitle;
	}
	/**
	 * Same null-to-empty handling as getOrderUrl; here null comes from a missing "movie" object or
	 * from the setter.
	 */
	public String getMovieUrl() {
		if(movieUrl==null)
			movieUrl="";
		return movieUrl;
	}
	public void setMovieUrl(String movieUrl) {
		this.movieUrl = movieUrl;
	}
	/**
	 * Same null-to-empty handling; the constructor already fills the field with "" when the key is
	 * absent, so mainly a null passed to the setter reaches the replacement.
	 */
	public String getAddressUrl() {
		if(addressUrl==null)
			addressUrl="";
		return addressUrl;
	}
	public void setAddressUrl(String addressUrl) {
		this.addressUrl = addressUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getBusinessUrl() {
		return businessUrl;
	}
	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}
	public int getGenderMode() {
		return genderMode;
	}
	public void setGenderMode(int genderMode) {
		this.genderMode = genderMode;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}



	public int getActivityUnitInfoType() {
		return activityUnitInfoType;
	}

	public void setActivityUnitInfoType(int activityUnitInfoType) {
		this.activityUnitInfoType = activityUnitInfoType;
	}

	public String getActivityUnitInfoUrl() {
		return activityUnitInfoUrl;
	}

	public void setActivityUnitInfoUrl(String activityUnitInfoUrl) {
		this.activityUnitInfoUrl = activityUnitInfoUrl;
	}

	public ActGroupInfo getActGroupInfo() {
		return actGroupInfo;
	}

	public void setActGroupInfo(ActGroupInfo actGroupInfo) {
		this.actGroupInfo = actGroupInfo;
	}

	/**
	 * Every key is optional: flat values use opt readers with 0 or "" defaults, and nested parts
	 * are built only when present. JSONException still escapes when "user" is present but not an
	 * object, or when a "transfers" element is not an object. Order matters at the end:
	 * transferInfo is read last, so its values replace the top-level transfer fields.
	 */
	public WJActivityInfo(JSONObject jsonObject) throws JSONException{
		        
		activityID = jsonObject.optLong("activityID", 0);
		readCount = jsonObject.optInt("readCount", 0);
		activityStatus = jsonObject.optInt("activityStatus", 0);
		// isNull is true both for a missing key and for JSON null, so actGroupInfo stays null in
		// both cases.
		if (!jsonObject.isNull("groupInfo")) {
			actGroupInfo = new ActGroupInfo(jsonObject.optJSONObject("groupInfo"));
		}

		applyCount = jsonObject.optInt("applyCount", 0);
		beginTime = jsonObject.optLong("beginTime", 0);
		confirmCount = jsonObject.optInt("confirmCount", 0);
		distance = jsonObject.optInt("distance", 0);
		image = jsonObject.optString("image", "");
		title = jsonObject.optString("title", "");
		address = jsonObject.optString("address", "");
		activityUnitInfoType = jsonObject.optInt("activityUnitInfoType", 0);
		activityUnitInfoUrl = jsonObject.optString("activityUnitInfoUrl", "");
		// getJSONObject, unlike the optJSONObject used for groupInfo, throws JSONException if
		// "user" holds something other than an object.
		if (!jsonObject.isNull("user")) {
			userInfo = new WJUserInfo(jsonObject.getJSONObject("user"));
		}
		activityMode = jsonObject.optInt("activityMode", 0);
		
		genderMode = jsonObject.optInt("genderMode", 0);
		
		description = jsonObject.optString("description", "");
		lat = jsonObject.optInt("lat", 0);
		lng = jsonObject.optInt("lng", 0);
		expenseMode = jsonObject.optInt("expenseMode", 0);
		subjectMode = jsonObject.optInt("subjectMode", 0);
		createTime = jsonObject.optDouble("createTime", 0);
		giftMode = jsonObject.optInt("giftMode", 0);
		
		maxLimitCount = jsonObject.optInt("maxLimitCount", 0);
		// applyUsers stays null when the key is missing, but an empty array yields an empty list.
		// Each element is cast to JSONObject, so a non-object element fails with
		// ClassCastException.
		if (!jsonObject.isNull("applyUsers")) {
			
			JSONArray jsonArray = jsonObject.optJSONArray("applyUsers");
			applyUsers = new ArrayList<WJUserInfo>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobject = (JSONObject) jsonArray.opt(i);
				applyUsers.add(new WJUserInfo(jsonobject));
			}
			
		}
		activityJoinRole = jsonObject.optInt("activityJoinRole", 0);
		activityJoinStatus = jsonObject.optInt("activityJoinStatus", 0);
		activityPhase = jsonObject.optInt("activityPhase", 0);
		// Same parsing as applyUsers, with the same null-versus-empty distinction.
		if (!jsonObject.isNull("signInUsers")) {
			
			JSONArray jsonArray = jsonObject.optJSONArray("signInUsers");
			signInUsers = new ArrayList<WJUserInfo>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobject = (JSONObject) jsonArray.opt(i);
				signInUsers.add(new WJUserInfo(jsonobject));
			}
			
		}
		commentCount = jsonObject.optInt("commentCount", 0);
		shareUrl = jsonObject.optString("shareUrl", "");
		// Gift values are flattened out of giftPublish and its inner "gift" object; the JSON key
		// "gold" fills giftPrice. Without "gift", the name and icon stay null rather than "" and
		// the numbers stay 0.
		if (!jsonObject.isNull("giftPublish")) {
			JSONObject jsonObject2 = jsonObject.optJSONObject("giftPublish");
			giftAmount = jsonObject2.optInt("amount", 0);
			if (!jsonObject2.isNull("gift")) {
				JSONObject jsonObject3 = jsonObject2.optJSONObject("gift");
				giftName = jsonObject3.optString("name", "");
				giftIcon = jsonObject3.optString("icon", "");
				giftPrice = jsonObject3.optInt("gold", 0);
				giftCharm = jsonObject3.optInt("charm", 0);
				giftExperience = jsonObject3.optInt("experience", 0);
				giftType = jsonObject3.optInt("giftType", 0);
				
			}
		}
		statusCheck = jsonObject.optInt("statusCheck", 0);
		type = jsonObject.optInt("type", 0);
		addressUrl = jsonObject.optString("addressUrl", "");
		// optJSONObject returns null for a missing or non-object value, and then all four order
		// fields stay null; only orderUrl has a null-safe getter. The business URL is read from
		// "business_url", unlike the camel-case keys elsewhere.
		JSONObject order = jsonObject.optJSONObject("order");
		if(order != null){
			orderTitle = order.optString("title", "");
			orderUrl = order.optString("url", "");
			businessName = order.optString("businessName", "");
			businessUrl = order.optString("business_url", "");
		}
		
		// Same pattern as order: without a "movie" object both fields stay null, which getMovieUrl
		// turns into "".
		JSONObject movie = jsonObject.optJSONObject("movie");
		if(movie != null){
			movieTitle = movie.optString("title", "");
			movieUrl = movie.optString("url", "");
		}
		// optInt and optLong without a default give 0 when the key is absent.
		transferCount = jsonObject.optInt("transferCount");
		isTransfer = jsonObject.optInt("isTransfer");
		// Top-level entries go into the list first and transferInfo's entries are appended after
		// them, so the list can hold both sets in that order; getJSONObject throws JSONException
		// for a non-object element.
		JSONArray transfers = jsonObject.optJSONArray("transfers");
		if(transfers != null)
		{
			for (int i = 0; i < transfers.length(); i++)
				transfersInfoList.add(new TransfersInfo(transfers.getJSONObject(i)));
		}
		dynamicID = jsonObject.optLong("dynamicID");
		ransferDynamicID = jsonObject.optLong("ransferDynamicID");
		// When present, transferInfo overwrites the isTransfer, dynamicID and transferCount read
		// just above, with 0 for any key it lacks. For example, a top-level transferCount of 5
		// with a transferInfo that has no transferCount ends as 0. ransferDynamicID is read only
		// from the top level.
		JSONObject transferInfo = jsonObject.optJSONObject("transferInfo");
		if(transferInfo!=null)
		{
			isTransfer = transferInfo.optInt("isTransfer");
			dynamicID = transferInfo.optLong("dynamicID");
			transferCount=transferInfo.optInt("transferCount");
			JSONArray transfers_ = transferInfo.optJSONArray("transfers");
			if(transfers_ != null)
			{
				for (int i = 0; i < transfers_.length(); i++)
					transfersInfoList.add(new TransfersInfo(transfers_.getJSONObject(i)));
			}
		}
		
	}
	
	/**
	 * Lists the core activity, gift, user-list and share fields but leaves out group, transfer,
	 * order, movie, gender, read count, review status, type and addressUrl.
	 */
	@Override
	public String toString() {
	return "WJActivityInfo [activityID=" + activityID + ", activityStatus="
					+ activityStatus + ", applyCount=" + applyCount
					+ ", beginTime=" + beginTime + ", confirmCount="
					+ confirmCount + ", distance=" + distance + ", image="
					+ image + ", title=" + title + ", address=" + address
					+ ", userInfo=" + userInfo + ", activityMode="
					+ activityMode + ", description=" + description + ", lat="
					+ lat + ", lng=" + lng + ", expenseMode=" + expenseMode
					+ ", subjectMode=" + subjectMode + ", createTime="
					+ createTime + ", giftMode=" + giftMode + ", giftAmount="
					+ giftAmount + ", giftName=" + giftName + ", giftIcon="
					+ giftIcon + ", giftPrice=" + giftPrice + ", giftCharm="
					+ giftCharm + ", giftExperience=" + giftExperience
					+ ", giftType=" + giftType + ", maxLimitCount="
					+ maxLimitCount + ", applyUsers=" + applyUsers
					+ ", activityJoinRole=" + activityJoinRole
					+ ", activityJoinStatus=" + activityJoinStatus
					+ ", signInUsers=" + signInUsers + ", shareUrl=" + shareUrl
					+ ", activityPhase=" + activityPhase + ", commentCount="
					+ commentCount + ", activityUnitInfoType=" + activityUnitInfoType + ", activityUnitInfoUrl="
					+ activityUnitInfoUrl + "]";
	}
	
	
	
	
	
}
