/*
 * Carries a dynamic's ID, text and image list as parsed from one JSON object, passed around as a
 * Serializable value.
 */
package com.valvitor.api.data.microdynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroDynamicMsgDetailsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long dynamicID;
	private String text;
	private List<String> images;

	public MicroDynamicMsgDetailsInfo(JSONObject json) throws JSONException {
		dynamicID = json.optLong("dynamicID");
		text = json.optString("text", "");
		// The list is created before the array lookup, so images is never null after construction;
		// a missing or non-array "images" key leaves it empty.
		images = new ArrayList<String>();
		JSONArray array = json.optJSONArray("images");
		if (array != null) {
			// Each element is read with optString, which yields a string for any entry instead of
			// throwing on a non-string one.
			for (int i = 0; i < array.length(); i++)
				images.add(array.optString(i));
		}
	}

	public long getDynamicID() {
		return dynamicID;
	}

	public void setDynamicID(long dynamicID) {
		this.dynamicID = dynamicID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
