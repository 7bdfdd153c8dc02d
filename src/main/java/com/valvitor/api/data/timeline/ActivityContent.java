/*
 * Parses one activity as it appears inside a time-line dynamic: identity, the unit that decides
 * where a tap leads, display texts, begin time, several mode codes, counters and a location. Every
 * value comes from an opt lookup, so the constructor fills in defaults instead of failing on
 * missing keys: 0 for numbers and "" for most strings.
 */
package com.valvitor.api.data.timeline;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private long activityID;
	private int activityUnitInfoType;
	private String activityUnitInfoUrl;
	private String title;
	private String image;
	private String address;
	private long beginTime;
	private String description;
	private int activityMode;
	private int expenseMode;
	private int genderMode;
	private int giftMode;
	private int maxLimitCount;
	private int applyCount;
	private int commentCount;
	private int readCount;
	private double lat;
	private double lng;

	/**
	 * json must not be null; the first call on it would throw a NullPointerException.
	 */
	public ActivityContent(JSONObject json) throws JSONException {
		activityID = json.optLong("activityID");
		// Type 2 units are web pages opened at activityUnitInfo.url; the rest open the activity detail.
		JSONObject unit = json.optJSONObject("activityUnitInfo");
		// Without an activityUnitInfo object both unit fields keep their Java defaults, type 0 and
		// url null, whereas a unit without a "url" key gives "". Readers of the URL can therefore
		// see null in one case and "" in the other.
		if (unit != null) {
			activityUnitInfoType = unit.optInt("type");
			activityUnitInfoUrl = unit.optString("url", "");
		}
		title = json.optString("title", "");
		image = json.optString("image", "");
		address = json.optString("address", "");
		// beginTime is kept as the raw long from the server; no unit or conversion is applied
		// here.
		beginTime = json.optLong("beginTime");
		description = json.optString("description", "");
		// The four mode codes are copied as raw ints and default to 0 when absent; this class
		// attaches no meaning to them.
		activityMode = json.optInt("activityMode");
		expenseMode = json.optInt("expenseMode");
		genderMode = json.optInt("genderMode");
		giftMode = json.optInt("giftMode");
		// Counters default to 0 when missing, so an absent maxLimitCount reads the same as a zero
		// limit.
		maxLimitCount = json.optInt("maxLimitCount");
		applyCount = json.optInt("applyCount");
		commentCount = json.optInt("commentCount");
		readCount = json.optInt("readCount");
		// An explicit fallback of 0 is given because optDouble without one returns NaN; a missing
		// coordinate therefore reads as 0, not NaN.
		lat = json.optDouble("lat", 0);
		lng = json.optDouble("lng", 0);
	}

	public long getActivityID() {
		return activityID;
	}

	public void setActivityID(long activityID) {
		this.activityID = activityID;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getActivityMode() {
		return activityMode;
	}

	public void setActivityMode(int activityMode) {
		this.activityMode = activityMode;
	}

	public int getExpenseMode() {
		return expenseMode;
	}

	public void setExpenseMode(int expenseMode) {
		this.expenseMode = expenseMode;
	}

	public int getGenderMode() {
		return genderMode;
	}

	public void setGenderMode(int genderMode) {
		this.genderMode = genderMode;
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

	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
