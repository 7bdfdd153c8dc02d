/*
 * Wraps a photo ID and a path taken from a JSON object. Absent keys give an ID of 0 and an empty
 * path, and the setters can replace either value later.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class WJPhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long photoID;
	private String path;

	public WJPhotoInfo(JSONObject json) throws JSONException {
		photoID = json.optLong("photoID");
		path = json.optString("path", "");
	}

	public long getPhotoID() {
		return photoID;
	}

	public void setPhotoID(long photoID) {
		this.photoID = photoID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
