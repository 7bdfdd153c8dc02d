/*
 * Parses a group class entry from JSON into an int id, 0 when absent, and a name, empty when
 * absent. The setters allow later changes.
 */
package com.valvitor.api.data.group;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public GroupClassInfo(JSONObject json) throws JSONException {
		id = json.optInt("id");
		name = json.optString("name", "");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
