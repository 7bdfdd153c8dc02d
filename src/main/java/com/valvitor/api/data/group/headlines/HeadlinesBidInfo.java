/*
 * Holds four int values for a headlines bid read from JSON: the user's gold, a maximum gold, a
 * minimum gold and a current length.
 */
package com.valvitor.api.data.group.headlines;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlinesBidInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userGold;
	private int maxGold;
	private int minGold;
	private int currentLength;

	public HeadlinesBidInfo(JSONObject json) throws JSONException {
		// Each value defaults to 0 when missing. The constructor does not check that minGold is at
		// most maxGold or that userGold falls between them, so callers must compare them
		// themselves.
		userGold = json.optInt("userGold");
		maxGold = json.optInt("maxGold");
		minGold = json.optInt("minGold");
		currentLength = json.optInt("currentLength");
	}

	public int getUserGold() {
		return userGold;
	}

	public void setUserGold(int userGold) {
		this.userGold = userGold;
	}

	public int getMaxGold() {
		return maxGold;
	}

	public void setMaxGold(int maxGold) {
		this.maxGold = maxGold;
	}

	public int getMinGold() {
		return minGold;
	}

	public void setMinGold(int minGold) {
		this.minGold = minGold;
	}

	public int getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(int currentLength) {
		this.currentLength = currentLength;
	}
}
