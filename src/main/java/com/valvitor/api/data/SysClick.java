/*
 * Holds a url and an agent string read from JSON, each defaulting to the empty string when its key
 * is missing.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SysClick {
	private String url;
	private String agent;
	public SysClick(JSONObject object) throws JSONException{
		this.url = object.optString("url","");
		this.agent = object.optString("agent","");
	}
	public String getAgent(){
		return this.agent;
	}
	public String getUrl(){
		return this.url;
	}
}
