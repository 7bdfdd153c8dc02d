/*
 * Holds a banner's url, link and isDownload value, either parsed from JSON or filled in through
 * the setters.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class WJSysBannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String link;
	private int isDownload;

	/**
	 * Leaves url and link null and isDownload at 0, whereas the JSON constructor uses empty
	 * strings, so callers of this constructor must set the strings before relying on them.
	 */
	public WJSysBannerInfo() {
	}

	public WJSysBannerInfo(JSONObject json) throws JSONException {
		url = json.optString("url", "");
		link = json.optString("link", "");
		isDownload = json.optInt("isDownload");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}
}
