/*
 * Plain holder for seven notification switches with no parsing or storage of its own.
 */
package com.valvitor.api.data;

public class WJMsgRemind {

	/**
	 * Every switch starts on except mute_period, so a new instance means all alerts on and no
	 * quiet period.
	 */
	private boolean msg_sound = true;
	private boolean vibration = true;
	private boolean mute_period = false;
	private boolean stranger_msg = true;
	private boolean gift_msg = true;
	private boolean newfans_remind = true;
	private boolean activity_dynamic = true;
	
	public boolean isVibration() {
		return vibration;
	}
	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}
	public boolean isMute_period() {
		return mute_period;
	}
	public void setMute_period(boolean mute_period) {
		this.mute_period = mute_period;
	}
	public boolean isStranger_msg() {
		return stranger_msg;
	}
	public void setStranger_msg(boolean stranger_msg) {
		this.stranger_msg = stranger_msg;
	}
	public boolean isGift_msg() {
		return gift_msg;
	}
	public void setGift_msg(boolean gift_msg) {
		this.gift_msg = gift_msg;
	}
	public boolean isNewfans_remind() {
		return newfans_remind;
	}
	public void setNewfans_remind(boolean newfans_remind) {
		this.newfans_remind = newfans_remind;
	}
	public boolean isActivity_dynamic() {
		return activity_dynamic;
	}
	public void setActivity_dynamic(boolean activity_dynamic) {
		this.activity_dynamic = activity_dynamic;
	}
	public boolean isMsg_sound() {
		return msg_sound;
	}
	public void setMsg_sound(boolean msg_sound) {
		this.msg_sound = msg_sound;
	}
	
}
