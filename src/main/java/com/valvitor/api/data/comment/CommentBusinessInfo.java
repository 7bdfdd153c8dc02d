/*
 * Parses a business entry from JSON into an ID, names, URLs, an address, a city and a has_deal
 * value. The field names match the JSON keys exactly, but only the key strings in the constructor
 * decide what is read, so those strings must stay in step with the incoming JSON.
 */
package com.valvitor.api.data.comment;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBusinessInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int business_id;
	private String name;
	private String business_name;
	private String business_url;
	private String address;
	private String address_url;
	private String city;
	private int has_deal;

	public CommentBusinessInfo(JSONObject json) throws JSONException {
		// business_id and has_deal use optInt, giving 0 when the key is missing or not a number.
		// Every string field falls back to empty, so none of the getters returns null right after
		// construction.
		business_id = json.optInt("business_id");
		name = json.optString("name", "");
		business_name = json.optString("business_name", "");
		business_url = json.optString("business_url", "");
		address = json.optString("address", "");
		address_url = json.optString("address_url", "");
		city = json.optString("city", "");
		has_deal = json.optInt("has_deal");
	}

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_url() {
		return address_url;
	}

	public void setAddress_url(String address_url) {
		this.address_url = address_url;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getHas_deal() {
		return has_deal;
	}

	public void setHas_deal(int has_deal) {
		this.has_deal = has_deal;
	}
}
