/*
 * Holds one mall product parsed from JSON, with every field changeable through setters. Missing
 * keys never fail: numbers become 0 and name and icon become empty strings, since the opt calls
 * don't throw the declared JSONException.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class MallProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long guid;
	private String name;
	private String icon;
	private int ticket;
	private int type;
	private int cash;

	public MallProductInfo(JSONObject json) throws JSONException {
		guid = json.optLong("guid");
		name = json.optString("name", "");
		icon = json.optString("icon", "");
		// optInt also accepts numbers sent as JSON strings; text that is not a number gives 0.
		ticket = json.optInt("ticket");
		type = json.optInt("type");
		cash = json.optInt("cash");
	}

	public long getGuid() {
		return guid;
	}

	public void setGuid(long guid) {
		this.guid = guid;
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

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}
}
