/*
 * Holds everything shown on a user's profile page, parsed from one JSON object in a single
 * constructor pass. Each list and nested object is filled only when its key is present. The
 * getters for photos, viewUsers, gifts and thirdparties create an empty list on demand, so those
 * never return null, while likeBaList and the nested objects can. The class is Serializable, but
 * actRecordInfo is transient and comes back null after deserialization.
 */
package com.valvitor.api.data;

import com.valvitor.api.data.comment.SpaceMicroDynamicInfo;
import com.valvitor.api.data.likeba.SpaceLikeBaInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WJSpaceInfo implements Serializable {

	private static final long serialVersionUID = -8986333454447156611L;

	private ArrayList<WJPhotoInfo> photos;//相册列表
	private ArrayList<WJUserInfo> viewUsers;//访问该用户的用户列表

	private WJUserInfo userInfo;
	private int friendship;//好友关系

	private WJActivityInfo activityInfo;//该用户最新的活动
	/**
	 * Transient, so it is not written by Java serialization and is null in a deserialized copy.
	 */
	private transient ActRecordInfo actRecordInfo;//活动记录
	private ArrayList<WJGiftInfo> gifts;

	private ArrayList<ThirdPartyInfo> thirdparties;//第3方社交账户信息
	private SettingsInfo settingsInfo;

	private int flowersCount;//水滴数
	private int ballsCount;//花瓣数

	private int literatureReviewModel;
	private SpaceMicroDynamicInfo microInfo;//用于个人主页显示第一条微动态

	private int activityCount;

	private int free;//微博是否免费, 0 非免费,1 免费

	private int dynamicCount;//总发布的微博数，显示用
	private int interestCount=0;//感兴趣的个数

	private ArrayList<SpaceLikeBaInfo> likeBaList;//兴趣吧

	private String newFace;//新人见面
	private int phoneBind;//手机是否绑定
	private int hasNewVersion;//有新的版本

    /**
     * obj must not be null. The local jsonArray is reused for each list section in turn.
     */
    public WJSpaceInfo(JSONObject obj) throws JSONException {
        JSONArray jsonArray;

		// A present key whose value is not an array makes getJSONArray throw JSONException. An
		// element that is not an object fails the cast with ClassCastException. The same pattern
		// applies to viewUsers, gifts and thirdparties.
		if (!obj.isNull("photos")) {
            jsonArray = obj.getJSONArray("photos");
			photos = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
				photos.add(new WJPhotoInfo((JSONObject) jsonArray.opt(i)));
		}
		if (!obj.isNull("viewUsers")) {
            jsonArray = obj.getJSONArray("viewUsers");
			viewUsers = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
				viewUsers.add(new WJUserInfo((JSONObject) jsonArray
						.opt(i)));
		}
		// The class-name check accepts only a nested JSON object. Any other type, for example
		// "user": "", is skipped silently and leaves userInfo null instead of throwing.
		if (!obj.isNull("user")
				&& obj.get("user").getClass().getName()
						.equals("org.json.JSONObject")) {
			userInfo = new WJUserInfo(obj.getJSONObject("user"));
		}
		if (!obj.isNull("friendship")) {
			friendship = obj.getInt("friendship");
		}
		if (!obj.isNull("activity")
				&& obj.get("activity").getClass().getName()
						.equals("org.json.JSONObject")) {
			activityInfo = new WJActivityInfo(obj.getJSONObject("activity"));
		}
		if (!obj.isNull("gifts")) {
            jsonArray = obj.getJSONArray("gifts");
			gifts = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
				gifts.add(new WJGiftInfo((JSONObject) jsonArray.opt(i)));
		}
		if (!obj.isNull("thirdparties")) {

            jsonArray = obj.getJSONArray("thirdparties");
			thirdparties = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
				thirdparties.add(new ThirdPartyInfo((JSONObject) jsonArray
						.opt(i)));
		}
		// If "settings" is present but is not an object, optJSONObject yields null and that null
		// is what SettingsInfo receives.
		if (!obj.isNull("settings")) {
			settingsInfo = new SettingsInfo(obj.optJSONObject("settings"));
		}
		// Each counter falls back to 0 when its key is missing or is not a number.
		flowersCount = obj.optInt("flowersCount", 0);
		ballsCount = obj.optInt("ballsCount", 0);
		dynamicCount = obj.optInt("dynamicCount", 0);
		activityCount = obj.optInt("activityCount", 0);

		// This value comes from the key "statusCheck", not from a key with the field's own name.
		setLiteratureReviewModel(obj.optInt("statusCheck", 0));

		if (!obj.isNull("dynamic")) {
			microInfo = new SpaceMicroDynamicInfo(obj.optJSONObject("dynamic"));
		}
        free = obj.optInt("free", 0);
		interestCount  = obj.optInt("interestCount", 0);
		// Unlike the other lists, likeBaList stays null when the key is missing. Elements are read
		// with optJSONObject, so a non-object element is passed on as null rather than failing a
		// cast.
		if(!obj.isNull("interestInfos")){
			likeBaList =new ArrayList<>();
			JSONArray jsonArr=obj.getJSONArray("interestInfos");
			for(int i=0;i<jsonArr.length();i++){
				likeBaList.add(new SpaceLikeBaInfo(jsonArr.optJSONObject(i)));
			}
		}

		// Built only when "actRecord" is a JSON object; any other value leaves it null.
		if (obj.optJSONObject("actRecord") != null)
			actRecordInfo = new ActRecordInfo(obj.optJSONObject("actRecord"));
		newFace = obj.optString("newFace", "");
		phoneBind = obj.optInt("phoneBind", 0);
		hasNewVersion = obj.optInt("hasNewVersion", 0);
    }

	/**
	 * The new empty list is stored in the field, so items a caller adds to it stay in this object.
	 * The same holds for the other three lazy list getters.
	 */
	public ArrayList<WJPhotoInfo> getPhotos() {
		if(photos==null){
			photos = new ArrayList<>();
		}
		return photos;
	}

	public void setPhotos(ArrayList<WJPhotoInfo> photos) {
		this.photos = photos;
	}

	public ArrayList<WJUserInfo> getViewUsers() {
		if(viewUsers ==null){
			viewUsers = new ArrayList<>();
		}
		return viewUsers;
	}

	public void setViewUsers(ArrayList<WJUserInfo> viewUsers) {
		this.viewUsers = viewUsers;
	}

	public WJUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(WJUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getFriendship() {
		return friendship;
	}

	public void setFriendship(int friendship) {
		this.friendship = friendship;
	}

	public ActRecordInfo getActRecordInfo() {
		return actRecordInfo;
	}

	public WJActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(WJActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}

	public ArrayList<WJGiftInfo> getGifts() {
		if(gifts==null){
			gifts = new ArrayList<>();
		}
		return gifts;
	}

	public void setGifts(ArrayList<WJGiftInfo> gifts) {
		this.gifts = gifts;
	}

	public ArrayList<ThirdPartyInfo> getThirdparties() {
		if(thirdparties==null){
			thirdparties = new ArrayList<>();
		}
		return thirdparties;
	}

	public void setThirdparties(ArrayList<ThirdPartyInfo> thirdparties) {
		this.thirdparties = thirdparties;
	}

	public SettingsInfo getSettingsInfo() {
		return settingsInfo;
	}

	public void setSettingsInfo(SettingsInfo settingsInfo) {
		this.settingsInfo = settingsInfo;
	}

	public int getFlowersCount() {
		return flowersCount;
	}

	public void setFlowersCount(int flowersCount) {
		this.flowersCount = flowersCount;
	}

	public int getBallsCount() {
		return ballsCount;
	}

	public void setBallsCount(int ballsCount) {
		this.ballsCount = ballsCount;
	}

	public int getLiteratureReviewModel() {
		return literatureReviewModel;
	}

	public void setLiteratureReviewModel(int literatureReviewModel) {
		this.literatureReviewModel = literatureReviewModel;
	}

	public SpaceMicroDynamicInfo getMicroInfo() {
		return microInfo;
	}

	public void setMicroInfo(SpaceMicroDynamicInfo microInfo) {
		this.microInfo = microInfo;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public int getInterestCount() {
		return interestCount;
	}

	public void setInterestCount(int interestCount) {
		this.interestCount = interestCount;
	}

	/**
	 * Returns null when "interestInfos" was missing from the response.
	 */
	public ArrayList<SpaceLikeBaInfo> getLikeBaList() {
		return likeBaList;
	}

	public void setLikeBaList(ArrayList<SpaceLikeBaInfo> likeBaList) {
		this.likeBaList = likeBaList;
	}

	public String getNewFace() {
		return newFace;
	}

	public void setNewFace(String newFace) {
		this.newFace = newFace;
	}

	public int getPhoneBind() {
		return phoneBind;
	}

	public void setPhoneBind(int phoneBind) {
		this.phoneBind = phoneBind;
	}

	public int getHasNewVersion() {
		return hasNewVersion;
	}

	public void setHasNewVersion(int hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}
}
