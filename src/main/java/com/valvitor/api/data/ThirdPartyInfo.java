/*
 * Holds a third-party account's ID string and integer type, read from JSON, with the empty string
 * and 0 used when either key is missing.
 */
package com.valvitor.api.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ThirdPartyInfo implements Serializable {
	private static final long serialVersionUID = 1135981614131638316L;
	
	private String thirdPartyID;
	private int thirdPartyType;
	
	public String getThirdPartyID() {
		return thirdPartyID;
	}
	public void setThirdPartyID(String thirdPartyID) {
		this.thirdPartyID = thirdPartyID;
	}
	public int getThirdPartyType() {
		return thirdPartyType;
	}
	public void setThirdPartyType(int thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}
	/**
	 * Declares no JSONException, since it uses only opt methods, which do not throw for missing
	 * keys.
	 */
	public ThirdPartyInfo(JSONObject json){
		thirdPartyID = json.optString("thirdPartyID","");
		thirdPartyType = json.optInt("thirdPartyType",0);
	}
}
