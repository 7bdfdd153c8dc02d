/*
 * Parses an honor grade entry from JSON into an id, a title, a details text and two ints named
 * system and used.
 */
package com.valvitor.api.data.group.headlines;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorGradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String details;
	private int system;
	private int used;

	public HonorGradeInfo(JSONObject json) throws JSONException {
		id = json.optInt("id");
		// title and details fall back to empty strings.
		title = json.optString("title", "");
		details = json.optString("details", "");
		// system and used are stored as the raw ints from the JSON, 0 when absent. The class
		// itself gives their values no meaning.
		system = json.optInt("system");
		used = json.optInt("used");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getSystem() {
		return system;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}
}
