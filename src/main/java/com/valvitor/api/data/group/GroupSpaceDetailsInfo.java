/*
 * Builds a detailed view of one group from a JSON object: scalar settings such as title, role,
 * state and location, two nested objects for the group class and owner, an album of photos, a
 * member list and optional share text. The constructor does all parsing in one pass and hands each
 * nested object or array element to the constructor of its own type. The rest of the class only
 * exposes the parsed state through getters and setters. Instances are Serializable, so these
 * fields make up the serialized form.
 */
package com.valvitor.api.data.group;

import com.valvitor.api.data.WJPhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSpaceDetailsInfo implements Serializable{


	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2914390544822239428L;
	private int maxAdmin;          //管理员个数
	private long gid;        //GID  小组的id
	private String title; //名字
	private int num;               //小组人数
	private GroupClassInfo groupClassInfo;    //小组类别
	private OwnerInfo ownerInfo;        //组长信息
	private int role;          //当前用户在此小组中的权限
	/**
	 * Filled from the key isNotifyMsg, which is spelled differently from this field.
	 */
	private int isNotifiMsg;
	private int isBanMsg;
	private int activityID;        //是否属于一场活动（0 不属于， 否则存放活动ID）
	private int type;              //小组类型
	private int state;				//标识此群的状态 （正常、已解散）
	private int memberState;			//标识此用户在此群中的状态
	private String avatar;			//小组图标的URL
	private String address;
	private int interestID;          //兴趣ID
	private String synopsis;             //内容
	private long createTime;        //创建时间
	private int lat;                 //纬度
	private int lng;                 //经度
	private int maxMembers;          //最多成员数
	private int memberCount;         //当前成员数
	
	/**
	 * The four share fields stay null, not empty, when the JSON has no shareInfo object; when it
	 * does, each missing key inside it becomes an empty string.
	 */
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImageUrl;
	
	/**
	 * Both lists start empty, so right after construction they are non-null even when the JSON
	 * lacks album or users.
	 */
	private ArrayList<WJPhotoInfo> photosList = new ArrayList<WJPhotoInfo>();    //小组相册
	private ArrayList<GroupMembersInfo> usersList = new ArrayList<GroupMembersInfo>();   //成员列表

	public GroupSpaceDetailsInfo(JSONObject json) throws JSONException {
		this.maxAdmin = json.optInt("maxAdmin", 0);
		// The group id comes from the upper-case key GID.
		this.gid = json.optLong("GID", 0);
		this.title = json.optString("title", "");
		// num and memberCount are read from separate keys and are never reconciled with each other
		// or with the size of usersList.
		this.num = json.optInt("num", 0);
		// isNull is true both for an absent key and for an explicit JSON null, so in either case
		// groupClassInfo and ownerInfo stay null and callers must check before use.
		if(!json.isNull("groupClass")) {
			this.groupClassInfo = new GroupClassInfo(json.optJSONObject("groupClass"));
		}
		if(!json.isNull("owner")) {
			this.ownerInfo = new OwnerInfo(json.optJSONObject("owner"));
		}
		this.role = json.optInt("role", 0);
		this.isNotifiMsg = json.optInt("isNotifyMsg", 0);
		this.isBanMsg = json.optInt("isBanMsg", 0);
		this.activityID = json.optInt("activityID", 0);
		this.type = json.optInt("type", 0);
		this.state = json.optInt("state", 0);
		this.memberState = json.optInt("memberState", 0);
		this.avatar = json.optString("avatar", "");
		this.address = json.optString("address", "");
		this.interestID = json.optInt("interestID", 0);
		this.synopsis = json.optString("synopsis", "");
		this.createTime = json.optLong("createTime", 0);
		// Each element of the album array becomes one WJPhotoInfo, in array order; a missing or
		// non-array value adds nothing.
		JSONArray jsonArray = json.optJSONArray("album");
		if(null != jsonArray){
			for(int i = 0; i < jsonArray.length(); i++) {
				this.photosList.add(new WJPhotoInfo(jsonArray.optJSONObject(i)));
			}
		}
		// Latitude and longitude are kept as ints, as optInt returns them, with 0 when absent.
		this.lat = json.optInt("lat", 0);
		this.lng = json.optInt("lng", 0);
		this.maxMembers = json.optInt("maxMembers", 0);
		this.memberCount = json.optInt("memberCount", 0);

		// The same local variable is reused for the users array; each element becomes one
		// GroupMembersInfo, appended in array order.
		jsonArray = json.optJSONArray("users");
		if(null != jsonArray){
			for(int i = 0; i < jsonArray.length(); i++) {
				this.usersList.add(new GroupMembersInfo(jsonArray.optJSONObject(i)));
			}
		}
		
		// optJSONObject returns null when shareInfo is absent or is not an object, and that skips
		// the whole block.
		JSONObject shareInfo = json.optJSONObject("shareInfo");
		if (shareInfo != null) {
			shareTitle = shareInfo.optString("title", "");
			shareContent = shareInfo.optString("share", "");
			shareUrl = shareInfo.optString("url", "");
			shareImageUrl = shareInfo.optString("imageUrl", "");
		}
	}

	public int getInterestID() {
		return interestID;
	}

	public void setInterestID(int interestID) {
		this.interestID = interestID;
	}

	/**
	 * maxAdmin has no setter, so its value is fixed by the constructor.
	 */
	public int getMaxAdmin() {
		return maxAdmin;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getGid() {
		return gid;
	}
	/**
	 *         GID  小组的id
	 */
	public void setGid(long gid) {
		this.gid = gid;
	}
	/**
	 *         名字
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getNum() {
		return num;
	}
	/**
	 *          小组人数
	 */
	public void setNum(int num) {
		this.num = num;
	}
	public GroupClassInfo getGroupClassInfo() {
		return groupClassInfo;
	}
	/**
	 *         小组类别
	 */
	public void setGroupClassInfo(GroupClassInfo groupClassInfo) {
		this.groupClassInfo = groupClassInfo;
	}
	public OwnerInfo getOwnerInfo() {
		return ownerInfo;
	}
	/**
	 *          组长信息
	 */
	public void setOwnerInfo(OwnerInfo ownerInfo) {
		this.ownerInfo = ownerInfo;
	}
	/**
	 *          当前用户在此小组中的权限
	 */
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public int getIsNotifiMsg() {
		return isNotifiMsg;
	}
	public void setIsNotifiMsg(int isNotifiMsg) {
		this.isNotifiMsg = isNotifiMsg;
	}
	public int getIsBanMsg() {
		return isBanMsg;
	}
	public void setIsBanMsg(int isBanMsg) {
		this.isBanMsg = isBanMsg;
	}
	public int getActivityID() {
		return activityID;
	}
	/**
	 *          是否属于一场活动（0 不属于， 否则存放活动ID）
	 */
	public void setActivityID(int activityID) {
		this.activityID = activityID;
	}
	public int getType() {
		return type;
	}
	/**
	 *          小组类型
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * 标识此群的状态 （正常、已解散）
	 */
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * 标识此用户在此群中的状态
	 */
	public int getMemberState() {
		return memberState;
	}
	public void setMemberState(int memberState) {
		this.memberState = memberState;
	}
	public String getAvatar() {
		return avatar;
	}
	/**
	 *          小组图标的URL
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSynopsis() {
		return synopsis;
	}
	/**
	 *         内容
	 */
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
	
	public int getLat() {
		return lat;
	}
	/**
	 *         纬度
	 */
	public void setLat(int lat) {
		this.lat = lat;
	}
	public int getLng() {
		return lng;
	}
	/**
	 *          经度
	 */
	public void setLng(int lng) {
		this.lng = lng;
	}
	public int getMaxMembers() {
		return maxMembers;
	}
	/**
	 *          最多成员数
	 */
	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}
	public int getMemberCount() {
		return memberCount;
	}
	/**
	 *         当前成员数
	 */
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	/**
	 * Returns the live list rather than a copy, so adding or removing through it changes this
	 * object.
	 */
	public ArrayList<GroupMembersInfo> getUsersList() {
		return usersList;
	}
	/**
	 * Stores the given list reference as is; passing null replaces the empty default, and later
	 * getUsersList calls then return null.
	 */
	public void setUsersList(ArrayList<GroupMembersInfo> usersList) {
		this.usersList = usersList;
	}
	/**
	 * 小组相册
	 */
	public ArrayList<WJPhotoInfo> getPhotosList() {
		return photosList;
	}
	public void setPhotosList(ArrayList<WJPhotoInfo> photosList) {
		this.photosList = photosList;
	}
	
	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

}
