package com.valvitor.api.data.available;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送空闲信息
 */
public class CheckTrystTaInfo {
	/**
	 * A missing publish key gives 0, which is none of 1, -1 or -2.
	 */
	private int publish;		// 1 可以发布；-1 已中奖用户；-2 白名单开放
	private String publishInfo;	// 不可发布提示信息
	private String orderUID; 	// 订单号
	/**
	 * A missing orderSwitch gives 0, which is neither open (1) nor closed (-1).
	 */
	private int orderSwitch;	// 白名单入口开关 1开放;-1关闭
	
	/** 接口json自定义构造用*/
	public CheckTrystTaInfo(JSONObject json) throws JSONException{
		// json must be non-null. Missing keys fall back to 0 or "".
		publish = json.optInt("publish", 0);
		publishInfo = json.optString("publishInfo", "");
		orderUID = json.optString("orderUID", "");
		orderSwitch = json.optInt("orderSwitch", 0);
	}

	/**
	 * @return the publish
	 */
	public int getPublish() {
		return publish;
	}

	/**
	 * @param publish the publish to set
	 */
	public void setPublish(int publish) {
		this.publish = publish;
	}

	/**
	 * @return the publishInfo
	 */
	public String getPublishInfo() {
		return publishInfo;
	}

	/**
	 * @param publishInfo the publishInfo to set
	 */
	public void setPublishInfo(String publishInfo) {
		this.publishInfo = publishInfo;
	}

	/**
	 * @return the orderUID
	 */
	public String getOrderUID() {
		return orderUID;
	}

	/**
	 * @param orderUID the orderUID to set
	 */
	public void setOrderUID(String orderUID) {
		this.orderUID = orderUID;
	}

	/**
	 * @return the orderSwitch
	 */
	public int getOrderSwitch() {
		return orderSwitch;
	}

	/**
	 * @param orderSwitch the orderSwitch to set
	 */
	public void setOrderSwitch(int orderSwitch) {
		this.orderSwitch = orderSwitch;
	}
}
