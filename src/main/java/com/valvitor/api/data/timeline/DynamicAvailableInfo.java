/*
 * Holds the free-time part of a dynamic, a title and a text, each "" when its key is missing from
 * the JSON object.
 */
package com.valvitor.api.data.timeline;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAvailableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String text;

	/**
	 * Only opt lookups run here, so despite its throws clause this constructor raises no
	 * JSONException itself.
	 */
	public DynamicAvailableInfo(JSONObject json) throws JSONException {
		title = json.optString("title", "");
		text = json.optString("text", "");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
