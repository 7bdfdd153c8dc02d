/*
 * Base for chat message content: holds the fields every content type shares (type code, lng, lat,
 * distance, sender ID) and maps them to and from an org.json object. fromJson reads the shared
 * keys, then passes the same object to the subclass's fromExtJson. toJson writes the shared keys,
 * then lets toExtJson add its own to the same object, so a subclass key with the same name
 * replaces the shared one.
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentBase {
	
	/**
	 * Type codes stored under "mtype"; each subclass sets its own in its constructor.
	 */
	public final static int TYPE_TEXT = 1;
	
	public final static int TYPE_IMAGE = 2;
	
	public final static int TYPE_BALL = 3;
	
	public final static int TYPE_GIFT = 4;
	
	public final static int TYPE_VOICE = 5;
	
	public final static int TYPE_SYS = 7;
	
	public final static int TYPE_INVITE_GROUP = 8;

	public final static int TYPE_GIFFACE = 100;
	
	private int mtype;
	private int lng;
	private int lat;
	private int distance;
	
	private long senderUserID;
	
	public int getMtype() {
		return mtype;
	}
	
	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	
	public int getLng() {
		return lng;
	}
	
	public void setLng(int lng) {
		this.lng = lng;
	}
	
	public int getLat() {
		return lat;
	}
	
	public void setLat(int lat) {
		this.lat = lat;
	}
	
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getSenderUserID() {
		return senderUserID;
	}

	public void setSenderUserID(long senderUserID) {
		this.senderUserID = senderUserID;
	}

	public void fromJson(JSONObject jsonObject) {
		// Missing keys read as 0 through optInt and optLong, so absent coordinates or sender ID
		// stay zero.
		mtype = jsonObject.optInt("mtype");
		lng = jsonObject.optInt("lng");
		lat = jsonObject.optInt("lat");
		distance = jsonObject.optInt("distance");
		
		senderUserID = jsonObject.optLong("senderUserID");
		
		fromExtJson(jsonObject);
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mtype", mtype);
		jsonObject.put("lng", lng);
		jsonObject.put("lat", lat);
		jsonObject.put("distance", distance);
		
		jsonObject.put("senderUserID", senderUserID);
		toExtJson(jsonObject);
		return jsonObject;
	}

	protected abstract void fromExtJson(JSONObject jsonObject);
	
	protected abstract void toExtJson(JSONObject jsonObject) throws JSONException;

}
