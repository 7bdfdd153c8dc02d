/*
 * Carries one chat background entry parsed from JSON: a numeric id plus thumb and image strings.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class WJChatBg implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String thumb;
	private String image;

	public WJChatBg(JSONObject json) throws JSONException {
		// A missing id reads as 0 and a missing thumb or image as an empty string, so no field is
		// null after this constructor.
		id = json.optInt("id");
		thumb = json.optString("thumb", "");
		image = json.optString("image", "");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
