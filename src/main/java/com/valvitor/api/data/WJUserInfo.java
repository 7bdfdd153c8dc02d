/*
 * Holds one user's profile as parsed from a JSON object, along with the user's third-party
 * entries, a CheckScoreInfo and the groups the user has joined. The JSON constructor reads each
 * key with a fallback, so absent keys give zero, -1 for free, or empty strings. Nested arrays
 * become ThirdPartyInfo and WJGroupInfo items in array order. The activity type and URL fields and
 * checkFlag are never read from JSON and change only through their setters. The rest of the class
 * is plain getters and setters, and the list getters return the live lists.
 */
package com.valvitor.api.data;

import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.group.WJGroupInfo;
import com.valvitor.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WJUserInfo implements Serializable {
	private static final long serialVersionUID = 8003926110803454083L;
	/**
	 * Per-instance logger tagged with the simple class name; the constructor uses it only to log
	 * how many group entries arrived.
	 */
	private Logger logger = new Logger(this.getClass().getSimpleName());
	private long userID;
	private int age;
	private int gender;
	private String nick;
	/**
	 * Not filled by the JSON constructor, so it stays 0 unless setactivityUnitUserInfoType is
	 * called; the URL below is likewise set only by its setter.
	 */
	private int activityUnitUserInfoType;/*动态类型*/
	private String activityUnitUserInfoUrl;/*动态地址*/
	private String avatar;
	private String signature;
	private long num;
	private String company;
	private String description;
	private String hobby;
	private String regularLocation;
	private String school;
	private String voice;
	private int level;
	private int profession;
	private long charm;
	private long gold;
	private long voiceTime;
	private long distance;
	private long locationRefreshTime;
	private long birthday;
	private int lat;
	private int lng;
	/**
	 * Defaults to -1 when "free" is absent, so -1 means no value was sent, while 0 is a value the
	 * JSON actually carried.
	 */
	private int free;//如果活动免费，这里会有值
	/**
	 * Codes for the gender field; a response without "gender" leaves gender at 0, the same value
	 * as WJGenderAll.
	 */
	public final static int WJGenderAll = 0;		//不限
	public final static int WJGenderFemale = 1;		//女
	public final static int WJGenderMale = 2;		//男
	/**
	 * Starts as an empty list and the JSON constructor appends to it, so getThirdparties returns
	 * null only if setThirdparties was given null.
	 */
	private ArrayList<ThirdPartyInfo> thirdparties = new ArrayList<ThirdPartyInfo>();
	private int applyStatus;//状态：1 - 报名，2 -正常报名
	private int signInConfirmStatus;//签到状态，1 - 签到，2 -正常签到
	private int applyConfirmStatus;//管理员审核通过状态，1 - 正常报名
	private int authenticate;/*实名认证 已认证返回1，未认证0*/
	private long experience;//经验值
	private int levelProcess;//百分比
	private long experienceStd;//经验值升级标准
	private String charmIcon;//魅力值等级称号
	private long goldCost;//群聊红包使用金币
	private String wallPaper;//壁纸地址
	/**
	 * Stays null unless the JSON carries a non-null "scoreInfo" value.
	 */
	private CheckScoreInfo scoreInfo = null;/*学霸信息*/
	private ArrayList<WJGroupInfo> groupInfoList= new ArrayList<WJGroupInfo>();/*加入的群组*/
	private int degree;/*粉丝类型标识  1-活动类型 2-群聊天 3-铁粉 0-非粉丝*/
	
	/**
	 * 检校标记【0-已检校  1-学历证认证中  2-学生证认证中 3-学历证通过  4-学生证通过  5-未检校】
	 */
	private int checkFlag = 0;

	
	
	/**
	 * Leaves every field at its initializer: zero for numbers (free included, not -1), null for
	 * strings and scoreInfo, and empty lists.
	 */
	public WJUserInfo() {
		
	}
	/**
	 * A null obj leaves the same state as the no-arg constructor, with strings null rather than
	 * empty. Otherwise each key is read with an opt method, which returns the given fallback, or 0
	 * when none is given, instead of throwing on a missing key.
	 */
	public WJUserInfo(JSONObject obj) throws JSONException {
		if(null != obj){
			userID = obj.optLong("userID", 0);
			birthday = obj.optLong("birthday", 0);
			age = obj.optInt("age", 0);
			gender = obj.optInt("gender", 0);
			nick = obj.optString("nick", "");
			avatar = obj.optString("avatar", "");
			signature = obj.optString("signature", "");
			num = obj.optLong("num", 0);
			company = obj.optString("company", "");
			description = obj.optString("description", "");
			hobby = obj.optString("hobby", "");
			regularLocation = obj.optString("regularLocation", "");
			school = obj.optString("school", "");
			voice = obj.optString("voice", "");
			level = obj.optInt("level",0);
			profession = obj.optInt("profession");
			charm = obj.optLong("charm", 0);
			gold = obj.optLong("gold", 0);
			voiceTime = obj.optLong("voiceTime", 0);
			lat = obj.optInt("lat", 0);
			lng = obj.optInt("lng", 0);
			// Example: {"free":0} stores 0, while an object with no "free" key stores -1.
			free = obj.optInt("free",-1);
			
			distance = obj.optLong("distance", 0);
			locationRefreshTime = obj.optLong("locationRefreshTime");
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// skips the loop and leaves the list empty.
			if(!obj.isNull("thirdparties")){
				JSONArray jsonArray=obj.optJSONArray("thirdparties");
				for(int i=0;i<jsonArray.length();i++){
					// Each element is cast to JSONObject, wrapped in a ThirdPartyInfo and appended
					// in array order to the list created at the field declaration.
					JSONObject item=(JSONObject) jsonArray.opt(i);
					ThirdPartyInfo thirdPartyInfo=new ThirdPartyInfo(item);
					thirdparties.add(thirdPartyInfo);
				}
			}
			applyStatus=obj.optInt("applyStatus");
			signInConfirmStatus=obj.optInt("signInConfirmStatus", 0);
			applyConfirmStatus=obj.optInt("applyConfirmStatus", 0);
			experience=obj.optLong("experience", 0);
			levelProcess=obj.optInt("levelProcess",0);
			experienceStd = obj.optInt("experienceStd", 0);
			charmIcon=obj.optString("charmIcon", "");
			goldCost=obj.optLong("goldCost", 0);
			wallPaper = obj.optString("wallPaper","");
			authenticate=obj.optInt("authenticate");
			if(!obj.isNull("scoreInfo")){
				scoreInfo = new CheckScoreInfo(obj.optJSONObject("scoreInfo"));
			}
			// Follows the same null rule as thirdparties: the entry count is logged first, then
			// each element becomes a WJGroupInfo, keeping array order.
			if(!obj.isNull("groupInfos")){
				JSONArray jsonArr = obj.optJSONArray("groupInfos");
				logger.i("GroupInfos : " + jsonArr.length());
				for(int i=0;i<jsonArr.length();i++){
					groupInfoList.add(new WJGroupInfo(jsonArr.optJSONObject(i)));
				}
			}
			// A missing "degree" gives 0, which the field comment lists as not a fan.
			degree = obj.optInt("degree",0);
		}

	}
	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * The activity type and URL accessors use lower-case get/set names, and they are the only way
	 * these two fields change, because the JSON constructor does not read them.
	 */
	public int getactivityUnitUserInfoType() {
		return activityUnitUserInfoType;
	}

	public void setactivityUnitUserInfoType(int activityUnitUserInfoType) {
		this.activityUnitUserInfoType = activityUnitUserInfoType;
	}
	public String getactivityUnitUserInfoUrl() {
		return activityUnitUserInfoUrl;
	}

	public void setactivityUnitUserInfoUrl(String activityUnitUserInfoUrl) {
		this.activityUnitUserInfoUrl = activityUnitUserInfoUrl;
	}
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getRegularLocation() {
		return regularLocation;
	}

	public void setRegularLocation(String regularLocation) {
		this.regularLocation = regularLocation;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getProfession() {
		return profession;
	}

	public void setProfession(int profession) {
		this.profession = profession;
	}

	public long getCharm() {
		return charm;
	}

	public void setCharm(long charm) {
		this.charm = charm;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(long voiceTime) {
		this.voiceTime = voiceTime;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}
	/**
	 * Returns the live list; setThirdparties swaps the reference instead of copying entries into
	 * the existing list.
	 */
	public ArrayList<ThirdPartyInfo> getThirdparties() {
		return thirdparties;
	}
	public void setThirdparties(ArrayList<ThirdPartyInfo> thirdparties) {
		this.thirdparties = thirdparties;
	}
	public int getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}
	public int getSignInConfirmStatus() {
		return signInConfirmStatus;
	}
	public void setSignInConfirmStatus(int signInConfirmStatus) {
		this.signInConfirmStatus = signInConfirmStatus;
	}
	public int getApplyConfirmStatus() {
		return applyConfirmStatus;
	}
	public void setApplyConfirmStatus(int applyConfirmStatus) {
		this.applyConfirmStatus = applyConfirmStatus;
	}
	public long getExperience() {
		return experience;
	}
	public void setExperience(long experience) {
		this.experience = experience;
	}
	public int getLevelProcess() {
		return levelProcess;
	}
	public void setLevelProcess(int levelProcess) {
		this.levelProcess = levelProcess;
	}
	public String getCharmIcon() {
		return charmIcon;
	}
	public void setCharmIcon(String charmIcon) {
		this.charmIcon = charmIcon;
	}
	public long getGoldCost() {
		return goldCost;
	}
	public void setGoldCost(long goldCost) {
		this.goldCost = goldCost;
	}
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public long getLocationRefreshTime() {
		return locationRefreshTime;
	}
	public void setLocationRefreshTime(long locationRefreshTime) {
		this.locationRefreshTime = locationRefreshTime;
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
	/**
	 * Static accessors that return the gender constants declared above.
	 */
	public static int getWjgenderall() {
		return WJGenderAll;
	}
	public static int getWjgenderfemale() {
		return WJGenderFemale;
	}
	public static int getWjgendermale() {
		return WJGenderMale;
	}
	public String getWallPaper() {
		return wallPaper;
	}
	public void setWallPaper(String wallPaper) {
		this.wallPaper = wallPaper;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(int authenticate) {
		this.authenticate = authenticate;
	}
	public CheckScoreInfo getScoreInfo() {
		return scoreInfo;
	}
	public void setScoreInfo(CheckScoreInfo scoreInfo) {
		this.scoreInfo = scoreInfo;
	}
	/**
	 * Returns the live group list; setGroupInfoList replaces the reference.
	 */
	public ArrayList<WJGroupInfo> getGroupInfoList() {
		return groupInfoList;
	}
	public void setGroupInfoList(ArrayList<WJGroupInfo> groupInfoList) {
		this.groupInfoList = groupInfoList;
	}
	public int getFree() {
		return free;
	}
	public void setFree(int free) {
		this.free = free;
	}
	public long getExperienceStd() {
		return experienceStd;
	}
	public void setExperienceStd(long experienceStd) {
		this.experienceStd = experienceStd;
	}
	public int getDegree() {
		return degree;
	}
	public void setDegree(int degree) {
		this.degree = degree;
	}
	/**
	 * checkFlag starts at 0 and changes only through setCheckFlag, because the JSON constructor
	 * never reads it.
	 */
	public int getCheckFlag() {
		return checkFlag;
	}
	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}

	
	
}
