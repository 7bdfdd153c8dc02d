/*
 * Reads notification settings from JSON and, while doing so, writes the do-not-disturb value and
 * the user-message flag into the LocalStore singleton.
 */
package com.valvitor.api.data;

import com.valvitor.api.utils.LocalStore;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsInfo implements Serializable {
	private static final long serialVersionUID = 7874601552335897776L;
	
	private int notify;
	private int notifyDetailHide;
	private int notifyUserMsg = 0;
	private String notifyNoTime;
	
	/**
	 * Missing keys give 0, "off" and 0; the two LocalStore writes happen only here, so
	 * setNotifyNoTime and setNotifyUserMsg change this object but not the stored values.
	 */
	public SettingsInfo(JSONObject json) throws JSONException{
		notify = json.optInt("notify");
		notifyDetailHide = json.optInt("notifyDetailHide", 0);
		notifyNoTime = json.optString("notifyNoTime", "off");
		LocalStore.shareInstance().setNotDisturbDate(notifyNoTime);
		notifyUserMsg = json.optInt("notifyUserMsg", 0);
		LocalStore.shareInstance().setTheHarassment(notifyUserMsg);
	}
	
	public int getNotify() {
		return notify;
	}
	public void setNotify(int notify) {
		this.notify = notify;
	}
	public int getNotifyDetailHide() {
		return notifyDetailHide;
	}
	public void setNotifyDetailHide(int notifyDetailHide) {
		this.notifyDetailHide = notifyDetailHide;
	}
	public String getNotifyNoTime() {
		return notifyNoTime;
	}
	public void setNotifyNoTime(String notifyNoTime) {
		this.notifyNoTime = notifyNoTime;
	}
	public int getNotifyUserMsg() {
		return notifyUserMsg;
	}
	public void setNotifyUserMsg(int notifyUserMsg) {
		this.notifyUserMsg = notifyUserMsg;
	}
}
