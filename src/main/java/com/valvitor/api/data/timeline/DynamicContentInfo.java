/*
 * Parses the media part of a dynamic: text, an optional voice clip with its length, and image
 * strings; MicroDynamicContentInfo builds it from its "mediaInfo" object.
 */
package com.valvitor.api.data.timeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private List<String> images;
	private String voice;
	private int voiceTime;

	public DynamicContentInfo(JSONObject json) throws JSONException {
		text = json.optString("text", "");
		voice = json.optString("voice", "");
		// voice is "" and voiceTime 0 when their keys are missing, so either serves as the test
		// for no voice.
		voiceTime = json.optInt("voiceTime");
		// images is created up front, so it is never null after construction and is empty when
		// "images" is absent or not an array.
		images = new ArrayList<String>();
		JSONArray array = json.optJSONArray("images");
		if (array != null) {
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

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}
}
