/*
 * Wraps one wallpaper record parsed from JSON: its ID, read from the "id" key, and its URL;
 * missing keys give 0 and an empty string.
 */
package com.valvitor.api.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壁纸数据实体类
 */
public class WallpaperInfo{
	private int wallpaperID;	   //壁纸ID
	private String  url;          //壁纸地址
	public WallpaperInfo(JSONObject obj) throws JSONException{
		wallpaperID=obj.optInt("id");
		url=obj.optString("url");
	}
	public int getWallpaperID() {
		return wallpaperID;
	}
	public void setWallpaperID(int wallpaperID) {
		this.wallpaperID = wallpaperID;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
