/*
 * Holds one order parsed from JSON, with every field changeable through setters. Missing keys
 * never fail: strings become empty and orderTime becomes 0, since the opt calls don't throw the
 * declared JSONException.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderID;
	private long orderTime;
	private String name;
	private String icon;
	private String msg1;
	private String msg2;

	public OrderInfo(JSONObject json) throws JSONException {
		// The order id is kept as a string; a numeric value is taken as its text form.
		orderID = json.optString("orderID", "");
		orderTime = json.optLong("orderTime");
		name = json.optString("name", "");
		icon = json.optString("icon", "");
		msg1 = json.optString("msg1", "");
		msg2 = json.optString("msg2", "");
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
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

	public String getMsg1() {
		return msg1;
	}

	public void setMsg1(String msg1) {
		this.msg1 = msg1;
	}

	public String getMsg2() {
		return msg2;
	}

	public void setMsg2(String msg2) {
		this.msg2 = msg2;
	}
}
