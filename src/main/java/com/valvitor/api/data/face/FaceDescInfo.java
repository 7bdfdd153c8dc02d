/*
 * Holds a content text, a color string and an img string parsed from JSON. FaceDetailInfo uses it
 * for its illustration.
 */
package com.valvitor.api.data.face;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDescInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String color;
	private String img;

	public FaceDescInfo(JSONObject json) throws JSONException {
		// Each key falls back to an empty string, so none of the three getters returns null after
		// construction.
		content = json.optString("content", "");
		color = json.optString("color", "");
		img = json.optString("img", "");
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
