/*
 * Holds one gift record built from a server JSON object, where every read uses an opt* call so a
 * missing key becomes "" for text and 0 for numbers instead of an error. getJsonObj writes a
 * subset of the fields back out, so a round trip through both loses time, user, from and rid.
 */
package com.valvitor.api.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WJGiftInfo implements Serializable {

	private static final long serialVersionUID = -1918191326337836770L;
	
	/**
	 * A null obj leaves every field at its default, including a null user. Otherwise user is
	 * always assigned a new WJUserInfo, built from whatever optJSONObject returns, which is null
	 * when "user" is missing or is not an object.
	 */
	public WJGiftInfo(JSONObject obj) throws JSONException {
		if (obj != null) {
			setName(obj.optString("name"));
			setIcon(obj.optString("icon"));
			setGiftID(obj.optLong("giftID"));
			setGold(obj.optLong("gold"));
			setCharm(obj.optLong("charm"));
			setExperience(obj.optLong("experience"));
			setGiftType(obj.optInt("giftType"));
			setAmount(obj.optInt("amount"));
			setFree(obj.optInt("free"));
			setTime(obj.optLong("time"));
			setUser(new WJUserInfo(obj.optJSONObject("user")));
		}
	}
	
	/**
	 * Writes exactly nine keys; time, user, from and rid are left out. With org.json, putting a
	 * null value removes the key. A name or icon that a setter made null is therefore absent from
	 * the result rather than written as null.
	 */
	public JSONObject getJsonObj() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("name", name);
		obj.put("giftID", giftID);
		obj.put("giftType", giftType);
		obj.put("free", free);
		obj.put("experience", experience);
		obj.put("charm", charm);
		obj.put("icon", icon);
		obj.put("amount", amount);
		obj.put("gold", gold);
		return obj;
	}
	
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Neither from nor rid is read by the JSON constructor or written by getJsonObj; they only
	 * change through their setters.
	 */
	private int from;
	
	private long rid;
	
	private String name;
	private String icon;
	private long giftID;
	private long gold;
	private long charm;
	private long experience;
	private int giftType;
	private int amount;
	private int free;

	private long time;
	private WJUserInfo user;

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getGiftID() {
		return giftID;
	}

	public void setGiftID(long giftID) {
		this.giftID = giftID;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getCharm() {
		return charm;
	}

	public void setCharm(long charm) {
		this.charm = charm;
	}

	public long getExperience() {
		return experience;
	}

	public void setExperience(long experience) {
		this.experience = experience;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public WJUserInfo getUser() {
		return user;
	}

	public void setUser(WJUserInfo user) {
		this.user = user;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
