/*
 * Parses a group purchase offer from JSON into a title, a business URL, two prices and an image
 * URL, all kept as strings.
 */
package com.valvitor.api.data.comment;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPurchaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String business_url;
	/**
	 * Prices are stored as the text the JSON gives, not as numbers, so any arithmetic or
	 * comparison needs the caller to parse them first.
	 */
	private String current_price;
	private String list_price;
	private String limit_imgurl;

	public GroupPurchaseInfo(JSONObject json) throws JSONException {
		// Every key falls back to an empty string. For example, a JSON object with only a title
		// leaves both prices as empty strings rather than null.
		title = json.optString("title", "");
		business_url = json.optString("business_url", "");
		current_price = json.optString("current_price", "");
		list_price = json.optString("list_price", "");
		limit_imgurl = json.optString("limit_imgurl", "");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	public String getList_price() {
		return list_price;
	}

	public void setList_price(String list_price) {
		this.list_price = list_price;
	}

	public String getLimit_imgurl() {
		return limit_imgurl;
	}

	public void setLimit_imgurl(String limit_imgurl) {
		this.limit_imgurl = limit_imgurl;
	}
}
