package com.valvitor.api.data.available;

import com.valvitor.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户我的空闲信息
 */
public class UserAvailableInfo implements Serializable{

	/**
	 * Fixed serialVersionUID. Keep it unchanged if earlier serialized instances must still
	 * deserialize after fields change.
	 */
	private static final long serialVersionUID = 3519889396253639410L;

	private int freeID;					// 空闲id
	private int freeActivityID;			// 空闲活动ID
	private int month;					//月份
	private int day;					//天
	private String dayName;				//日名称
	private String period;				//空闲时间段
	private long begin_time;			// 开始时间
	private long end_time;				// 结束时间
	private String address;
	private String addressUrl;
	private long userID; 				// 用户ID
	private String avatar; 				// 用户头像地址
	private int status; 				// 信息状态 ：-1 取消 ，0 未开始， 1,开始	,2.完成		
	private String categorys;			// 空闲标签		
	private int gender;
	private int today;		     		// 当日空闲
	private int repeat;		     		// 是否重复
	private int special;		     	// 0.普通方式,1.点击空闲时间
	private int weekday;		     	// 星期几

	/**
	 * json must be non-null. Most missing keys give 0 or "", with the exceptions noted below.
	 */
	public UserAvailableInfo(JSONObject json) throws JSONException{
		freeID = json.optInt("freeID", 0);
		freeActivityID = json.optInt("freeActivityID", 0);
		// month and day default to 1 rather than 0, so a missing value still falls in the calendar
		// range.
		month = json.optInt("month",1);
		day = json.optInt("day",1);
		dayName = json.optString("dayName","");
		period = json.optString("period","");
		// The JSON keys beginTime and endTime map to the fields begin_time and end_time.
		begin_time = json.optLong("beginTime",0);
		end_time = json.optLong("endTime",0);
		address = json.optString("address","");
		addressUrl = json.optString("addressUrl","");
		userID = json.optLong("userID",0);
		avatar = json.optString("avatar","");
		// status defaults to -1, which the field comment reads as cancelled. A record without
		// status therefore counts as cancelled, unlike the 0 default used elsewhere.
		status = json.optInt("status",-1);
		categorys = json.optString("categorys","");
		gender = json.optInt("gender", 0);
		today = json.optInt("today", 0);
		repeat = json.optInt("repeat", 0);
		special = json.optInt("special", 0);
		weekday = json.optInt("weekday", 0);
		
	}
	
	

	/**
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}



	/**
	 * @param month the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}



	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}



	/**
	 * @param day the day to set
	 */
	public void setDay(int day) {
		this.day = day;
	}



	/**
	 * @return the dayName
	 */
	public String getDayName() {
		// Returns "" whenever StringUtils.isEmpty reports the value empty. period, address,
		// addressUrl, avatar and categorys follow the same rule, while the setters store whatever
		// they receive.
		return StringUtils.isEmpty(dayName)?"":dayName;
	}



	/**
	 * @param dayName the dayName to set
	 */
	public void setDayName(String dayName) {
		this.dayName = dayName;
	}



	/**
	 * @return the period
	 */
	public String getPeriod() {
		return StringUtils.isEmpty(period)?"":period;
	}



	/**
	 * @param period the period to set
	 */
	public void setPeriod(String period) {
		this.period = period;
	}



	/**
	 * @return the begin_time
	 */
	public long getBegin_time() {
		return begin_time;
	}



	/**
	 * @param begin_time the begin_time to set
	 */
	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}



	/**
	 * @return the end_time
	 */
	public long getEnd_time() {
		return end_time;
	}



	/**
	 * @param end_time the end_time to set
	 */
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}



	/**
	 * @return the address
	 */
	public String getAddress() {
		return StringUtils.isEmpty(address)?"":address;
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
		return StringUtils.isEmpty(addressUrl)?"":addressUrl;
	}



	/**
	 * @param addressUrl the addressUrl to set
	 */
	public void setAddressUrl(String addressUrl) {
		this.addressUrl = addressUrl;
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
	 * @return the avatar
	 */
	public String getAvatar() {
		return StringUtils.isEmpty(avatar)?"":avatar;
	}



	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	 * @return the categorys
	 */
	public String getCategorys() {
		return StringUtils.isEmpty(categorys)?"":categorys;
	}



	/**
	 * @param categorys the categorys to set
	 */
	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}



	/**
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}



	/**
	 * @param gender the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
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
	 * @return the today
	 */
	public int getToday() {
		return today;
	}



	/**
	 * @param today the today to set
	 */
	public void setToday(int today) {
		this.today = today;
	}



	/**
	 * @return the repeat
	 */
	public int getRepeat() {
		return repeat;
	}



	/**
	 * @param repeat the repeat to set
	 */
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}



	/**
	 * @return the special
	 */
	public int getSpecial() {
		return special;
	}



	/**
	 * @param special the special to set
	 */
	public void setSpecial(int special) {
		this.special = special;
	}



	/**
	 * @return the weekday
	 */
	public int getWeekday() {
		return weekday;
	}



	/**
	 * @param weekday the weekday to set
	 */
	public void setWeekday(int weekday) {
		this.weekday = weekday;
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
	 * resetData clears period, repeat, address, addressUrl, avatar, categorys and gender. The ids,
	 * month, day, dayName, times, userID, status, today, special and weekday are kept.
	 */
	public void resetData(){
		setPeriod("");
		setRepeat(0);
		setAddress("");
		setAddressUrl("");
		setAvatar("");
		setCategorys("");
		setGender(0);
	}


	@Override
	public String toString() {
		// The output leaves out freeActivityID, special and weekday.
		return "UserAvailableInfo [freeID=" + freeID + ", month=" + month + ", day=" + day + ", dayName=" + dayName + ", period=" + period + ", begin_time="
				+ begin_time + ", end_time=" + end_time + ", repeat=" + repeat + ", address=" + address + ", addressUrl=" + addressUrl + ", userID=" + userID
				+ ", avatar=" + avatar + ", status=" + status + ", categorys=" + categorys + ", gender=" + gender + ", today=" + today + "]";
	}
	
	

}
