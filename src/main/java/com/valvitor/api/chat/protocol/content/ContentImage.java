/*
 * Holds one image reference for an image message; the recent-contact list shows such messages as
 * "[Photo]".
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image message; "image" holds the local file path until the upload replaces it with the URL.
 */
public class ContentImage extends ContentBase {

	private String image;

	public ContentImage() {
		setMtype(TYPE_IMAGE);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		// A missing image reads as the empty string.
		image = jsonObject.optString("image");
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		// Sends whatever image holds at that moment, path or URL.
		jsonObject.put("image", image);
	}
}
