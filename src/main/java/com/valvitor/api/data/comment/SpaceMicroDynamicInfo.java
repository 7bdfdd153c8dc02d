/*
 * Parses a text and a list of image strings from JSON.
 */
package com.valvitor.api.data.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceMicroDynamicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private List<String> images;

	public SpaceMicroDynamicInfo(JSONObject json) throws JSONException {
		text = json.optString("text", "");
		// images is created before the array is read, so it is an empty list, never null, when the
		// images key is missing.
		images = new ArrayList<String>();
		JSONArray array = json.optJSONArray("images");
		if (array != null) {
			// Each element is converted with optString, so an array like ["a.jpg", 5] yields the
			// strings "a.jpg" and "5".
			for (int i = 0; i < array.length(); i++)
				images.add(array.optString(i));
		}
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
