/*
 * Parses the ipcheck reply: a body that is not a JSON object makes the constructor throw
 * JSONException, while a missing ip key leaves the empty string.
 */
package com.valvitor.api.NetOptimize.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ipcheck reply: the device's outer network IP as the server sees it, {"ip":"..."}.
 */
public class OuterNetIpInfo {
	private String ip;

	public OuterNetIpInfo(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		ip = obj.optString("ip", "");
	}

	public String getIp() {
		return ip;
	}
}
