/*
 * Holds one activity record built from a JSON object, copying ten fields by key into private
 * fields that plain getters and setters expose. Each field is read with an opt call and a default,
 * so a missing key leaves 0 or an empty string instead of failing.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ActRecordInfo{
	private int activityMode;
	private String title;
	private int status;
	private String address;
	private long beginTime;
	/**
	 * Filled from the JSON key "image", not "imageUrl".
	 */
	private String imageUrl;
	/**
	 * Filled from the JSON key "expenseMode"; only the field and accessor names use this spelling.
	 */
	private int expendseMode;
	private int applyCount;
	private int maxLimitCount;
	private long activityID; 
	/**
	 * Reads each key independently, so a partial object still yields a record; for example, an
	 * object carrying only "title" gives that title with every number 0 and every other string
	 * empty.
	 */
	public ActRecordInfo(JSONObject json) throws JSONException{
		activityMode = json.optInt("activityMode",0);
		title = json.optString("title","");
		status = json.optInt("status",0);
		address = json.optString("address","");
		beginTime = json.optLong("beginTime",0);
		imageUrl = json.optString("image","");
		expendseMode = json.optInt("expenseMode",0);
		applyCount = json.optInt("applyCount",0);
		maxLimitCount = json.optInt("maxLimitCount",0);
		activityID = json.optLong("activityID",0);
	}
	public int getActivityMode() {
		return activityMode;
	}
	public void setActivityMode(int activityMode) {
		this.activityMode = activityMode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getExpendseMode() {
		return expendseMode;
	}
	public void setExpendseMode(int expendseMode) {
		this.expendseMode = expendseMode;
	}
	public int getApplyCount() {
		return applyCount;
	}
	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}
	public int getMaxLimitCount() {
		return maxLimitCount;
	}
	public void setMaxLimitCount(int maxLimitCount) {
		this.maxLimitCount = maxLimitCount;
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
	public long getActivityID() {
		return activityID;
	}
	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}
}
